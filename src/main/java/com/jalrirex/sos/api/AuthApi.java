/*
 * Declares the single login call, which POSTs LoginModel as JSON and returns the raw Response for
 * any status.
 */
package com.jalrirex.sos.api;

import com.jalrirex.sos.bean.LoginModel;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthApi {
    @Headers("Content-Type: application/json")
    @POST("login")
    Observable<Response<ResponseBody>> login(@Body LoginModel loginModel);
}
