/*
 * Builds one shared OkHttp client and lazily creates the Retrofit services for authentication and
 * account calls on top of it. getInstance must run first, since it creates the client that every
 * service reads when it is built. Each request passes through an interceptor that adds a bearer
 * token from preferences, and debug builds also log full bodies. Account calls use a Gson set up
 * to read gender and date fields, while authentication calls use default Gson. The base address is
 * read when each service is first built, and clear lets the next getInstance start over.
 */
package com.jalrirex.sos;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalrirex.sos.api.AccountApi;
import com.jalrirex.sos.api.AuthApi;
import com.jalrirex.sos.bean.AccountInfo;
import com.jalrirex.sos.utils.DateUtils;
import com.jalrirex.sos.utils.PreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    /**
     * Read only when a service is first built, so switching the test-server preference has no
     * effect on services that already exist until clear is called and they are rebuilt.
     */
    public static String getUrl() {
        return PreferencesUtil.getEnableTestServer() ? ApiClient.URL_PREFIX_FOR_TEST : ApiClient.URL_PREFIX;
    }

    public static ApiManager apiManager;
    /**
     * Set only inside getInstance; services built from an instance read it when they are created.
     */
    private static OkHttpClient client;

    /**
     * Lock used only for lazy service creation; each service is still null-checked before the lock
     * is taken.
     */
    private Object jokeMonitor = new Object();

    /**
     * Creates the instance and its client together on the first call, or on the first call after
     * clear; later calls return the cached instance.
     */
    public static synchronized ApiManager getInstance() {
        if (apiManager == null) {
            synchronized (ApiManager.class) {
                apiManager = new ApiManager();
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(25, TimeUnit.SECONDS)
                        .readTimeout(25, TimeUnit.SECONDS)
                        .writeTimeout(25, TimeUnit.SECONDS);
                // add api authorization header
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Read on every request, so a token saved after login applies at once
                        // without rebuilding the client.
                        String authorization = PreferencesUtil.getAuthIdToken();
                        Request request = chain.request();
                        // With a null or empty token the request is sent as it is, with no
                        // Authorization header.
                        if (authorization != null && authorization.length() > 0) {
                            request = request.newBuilder()
                                    .addHeader("Authorization", "Bearer " + authorization)
                                    .build();
                        }
                        Response response = chain.proceed(request);
                        return response;
                    }
                });
                // Added after the auth interceptor, so the logged requests already carry the
                // Authorization header.
                if (BuildConfig.DEBUG) {
                    // log for debug
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addInterceptor(loggingInterceptor);
                }
                client = builder.build();
            }
        }
        return apiManager;
    }

    /**
     * Drops only the instance reference; the next getInstance builds a new client, and services
     * are rebuilt with the current getUrl.
     */
    public static void clear() {
        apiManager = null;
    }

    public AuthApi authApi;
    public AccountApi accountApi;

    public AuthApi getAuthApiService() {
        if (authApi == null) {
            synchronized (jokeMonitor) {
                // Scalars comes first so String and primitive bodies are taken as plain text, and
                // Gson handles every other type.
                authApi = new Retrofit.Builder()
                        .baseUrl(getUrl())
                        .client(client)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(AuthApi.class);
            }
        }
        return authApi;
    }

    public AccountApi getAccountApiService() {
        if (accountApi == null) {
            synchronized (jokeMonitor) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Each gender value is read as a JSON primitive string and passed to
                // AccountInfo.convertToGender; an object or array value makes getAsJsonPrimitive
                // throw.
                gsonBuilder.registerTypeAdapter(AccountInfo.Gender.class, new JsonDeserializer<AccountInfo.Gender>() {
                    public AccountInfo.Gender deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return AccountInfo.convertToGender((json.getAsJsonPrimitive().getAsString()));
                    }
                });
                // Dates are read as strings and parsed by DateUtils.parseJsonDateString, so the
                // default Gson date formats are not used here.
                gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return DateUtils.parseJsonDateString(json.getAsJsonPrimitive().getAsString());
                    }
                });
                accountApi = new Retrofit.Builder()
                        .baseUrl(getUrl())
                        .client(client)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(AccountApi.class);
            }
        }
        return accountApi;
    }
}
