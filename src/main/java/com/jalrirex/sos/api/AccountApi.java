/*
 * Declares the Retrofit contract for the user-facing REST API: profile, SMS codes and signup,
 * emergency contacts, card and certificate images, health and doctor records, nearby resources,
 * rescue calls and their lifecycle, and articles. Retrofit generates the implementation, and each
 * call is a cold Observable, so nothing is sent until something subscribes. Methods typed with a
 * model or String decode the body and report non-2xx statuses as HttpException. Methods typed
 * Response<ResponseBody> emit every status for the caller to check.
 */
package com.jalrirex.sos.api;

import com.jalrirex.sos.activity.RescueSaviourRatingModel;
import com.jalrirex.sos.bean.AccountImModel;
import com.jalrirex.sos.bean.AccountInfo;
import com.jalrirex.sos.bean.AroundHospitalModel;
import com.jalrirex.sos.bean.AroundStationModel;
import com.jalrirex.sos.bean.AroundVolunteerModel;
import com.jalrirex.sos.bean.ArticleModel;
import com.jalrirex.sos.bean.ArticleVisitModel;
import com.jalrirex.sos.bean.ChangeAccountInfo;
import com.jalrirex.sos.bean.DoctorInfoModel;
import com.jalrirex.sos.bean.EmergencyContactModel;
import com.jalrirex.sos.bean.IdentityCardModel;
import com.jalrirex.sos.bean.PagingModel;
import com.jalrirex.sos.bean.RescueActivityModel;
import com.jalrirex.sos.bean.RescueCallModel;
import com.jalrirex.sos.bean.RescueEndModel;
import com.jalrirex.sos.bean.RescueJoinModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.ResetPwdModel;
import com.jalrirex.sos.bean.SaviourModel;
import com.jalrirex.sos.bean.SetOnlineModel;
import com.jalrirex.sos.bean.SignupModel;
import com.jalrirex.sos.bean.SystemConfigModel;
import com.jalrirex.sos.bean.UserBodyInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountApi {
    /**
     * Typed Response<ResponseBody>, so a 4xx or 5xx reply arrives in onNext just like a success.
     * The caller must test the status code itself, as AuthApiUtils.login does for its own request.
     */
    @PATCH("user")
    Observable<Response<ResponseBody>> changeMyAccountInfo(@Body ChangeAccountInfo changeAccountInfo);

    @GET("user")
    Observable<AccountInfo> getMyAccountInfo();

    @GET("user/im")
    Observable<AccountImModel> getMyAccountImModel();

    /**
     * The mobile number goes into the query string. Retrofit leaves the parameter out entirely
     * when mobile is null rather than sending an empty value.
     */
    @GET("sms/signup")
    Observable<Response<ResponseBody>> sendVerifyCodeForSignup(@Query("mobile") String mobile);

    @GET("sms/password")
    Observable<Response<ResponseBody>> sendVerifyCodeForResetPwd(@Query("mobile") String mobile);

    @Headers("Content-Type: application/json")
    @POST("signup")
    Observable<Response<ResponseBody>> signup(@Body SignupModel signupModel);

    /**
     * Unlike signup, the reply is decoded as a plain String, so a non-2xx status reaches
     * subscribers as an HttpException rather than as a Response.
     */
    @Headers("Content-Type: application/json")
    @PATCH("reset-password")
    Observable<String> resetPwd(@Body ResetPwdModel resetPwdModel);

    /**
     * The JSON array reply maps straight to an array. An error status goes to onError as
     * HttpException, which ApiUtils.processThrowable can turn into a toast or a jump to login.
     */
    @GET("user/contacts")
    Observable<EmergencyContactModel[]> getEmergencyContacts();

    @POST("user/contacts")
    Observable<Response<ResponseBody>> addEmergencyContact(@Body EmergencyContactModel.Add contactAddModel);

    @PATCH("user/contacts/{id}")
    Observable<Response<ResponseBody>> updateEmergencyContact(@Path("id") String id, @Body EmergencyContactModel contactModel);

    @DELETE("user/contacts/{id}")
    Observable<Response<ResponseBody>> deleteEmergencyContact(@Path("id") String id);

    @GET("user/contacts/{id}")
    Observable<EmergencyContactModel> getEmergencyContactDetail(@Path("id") String id);

    @Multipart
    @POST("user/cards/doctor_certification")
    Observable<String> uploadDoctorCertification(@Part MultipartBody.Part image);

    @GET("user/cards/doctor_certification")
    Observable<IdentityCardModel> getDoctorCertification();

    @Multipart
    @POST("user/cards/id_face")
    Observable<String> uploadFrontIdentityCard(@Part MultipartBody.Part image);

    @GET("user/cards/id_face")
    Observable<IdentityCardModel> getFrontIdentityCard();

    @Multipart
    @POST("user/cards/id_back")
    Observable<String> uploadBackIdentityCard(@Part MultipartBody.Part image);

    @GET("user/cards/id_back")
    Observable<IdentityCardModel> getBackIdentityCard();

    @GET("user/doctor_info")
    Observable<DoctorInfoModel> getDoctorInfo();

    @PUT("user/doctor_info")
    Observable<DoctorInfoModel> updateDoctorInfo(@Body DoctorInfoModel doctorInfoModel);

    @GET("user/health_record")
    Observable<UserBodyInfo> getUserBodyInfo();

    @PUT("user/health_record")
    Observable<Response<ResponseBody>> updateUserBodyInfo(@Body UserBodyInfo userBodyInfo);

    /**
     * radius is sent unchanged, with no unit or bounds applied here. The other three user/around
     * calls use the same parameter name.
     */
    @GET("user/around/stations")
    Observable<AroundStationModel[]> getAroundStations(@Query("radius") int radius);

    @GET("user/around/hospitals")
    Observable<AroundHospitalModel[]> getAroundHospitals(@Query("radius") int radius);

    @GET("user/around/volunteers")
    Observable<AroundVolunteerModel[]> getAroundVolunteers(@Query("radius") int radius);

    @GET("user/around/rescues")
    Observable<RescueModel[]> getAroundRescues(@Query("radius") int radius, @Query("t") long timestamp);

    @Headers("Content-Type: application/json")
    @PUT("user/online")
    Observable<Response<ResponseBody>> setOnline(@Body SetOnlineModel setOnlineModel);

    @GET("user/system")
    Observable<SystemConfigModel> getSystemConfig();

    @Headers("Content-Type: application/json")
    @POST("user/rescues")
    Observable<RescueModel> rescueCall(@Body RescueCallModel rescueCallModel);

    @GET("user/rescues/{id}")
    Observable<RescueModel> getRescue(@Path("id") String id);

    @GET("user/rescues/{id}/activities")
    Observable<RescueActivityModel[]> getRescueActivities(@Path("id") String rescueId);

    /**
     * Page-based listing wrapped in PagingModel, with page and size sent as given. A null query is
     * dropped from the URL, so the server then receives only page and size.
     */
    @GET("user/rescues")
    Observable<PagingModel<RescueModel>> getRescues(@Query("page") int page, @Query("size") int size, @Query("query") String query);

    @PUT("user/rescues/{id}/end")
    Observable<Response<ResponseBody>> endMyRescueCall(@Path("id") String id, @Body RescueEndModel rescueEndModel);

    @GET("user/rescues/created")
    Observable<PagingModel<RescueModel>> getMyCreatedRescues(@Query("page") int page, @Query("size") int size);

    @GET("user/rescues/joined")
    Observable<PagingModel<RescueModel>> getMyJoinedRescues(@Query("page") int page, @Query("size") int size);

    @PUT("user/rescues/{id}/join")
    Observable<RescueJoinModel> joinRescue(@Path("id") String id);

    @PUT("user/rescues/{id}/quit")
    Observable<Response<ResponseBody>> quitRescue(@Path("id") String id);

    /**
     * The two path segments are filled from rescueId and saviourId, and the rating body is sent
     * with PUT. The SaviourModel from a successful reply is emitted.
     */
    @PUT("user/rescues/{rescueId}/saviours/{saviourId}")
    Observable<SaviourModel> setSaviourRating(@Path("rescueId") String rescueId, @Path("saviourId") String saviourId, @Body RescueSaviourRatingModel rescueSaviourRatingModel);

    @Multipart
    @POST("user/avatar")
    Observable<String> uploadAvatar(@Part MultipartBody.Part image);

    /**
     * Sends no page or size parameters, unlike getArticleBookmarks, so the PagingModel holds
     * whatever the server returns for a bare request.
     */
    @GET("articles")
    Observable<PagingModel<ArticleModel>> getArticles();

    @GET("user/articles/bookmarks")
    Observable<PagingModel<ArticleVisitModel>> getArticleBookmarks(@Query("page") int page, @Query("size") int size);

    @GET("user/articles/{id}/visit")
    Observable<ArticleVisitModel> getArticleVisit(@Path("id") String id);

    @PUT("user/articles/{id}/bookmark")
    Observable<Response<ResponseBody>> bookmarkArticle(@Path("id") String id);

    @PUT("user/articles/{id}/unbookmark")
    Observable<Response<ResponseBody>> unbookmarkArticle(@Path("id") String id);
}
