/*
 * Sends the app's server requests through a Retrofit interface and gets each answer back as a
 * Gson-parsed BaseEntity inside an RxJava Observable. getInstance reads the base address from a
 * system property on every call, falling back to a local address, and rebuilds the Retrofit client
 * only when that address has changed. Each public method hands its arguments to the matching Api
 * method. Retrofit's RxJava observables send their request only when something subscribes, so
 * calling a method alone sends nothing.
 */
package com.mivoto.fit.http;

import com.mivoto.fit.ProductNeed.entity.UserBean;
import com.mivoto.fit.entity.VersionUpgradeResponse;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server calls. The server's base address is the setting {@link #SERVER_URL} (a system
 * property); runs and tests point it at the stand-in server on this machine. The account the My
 * page logs in with is the settings {@link #LOGIN_EMAIL} and {@link #LOGIN_PASSWORD}.
 */
public class HttpImpl {
    /**
     * These are property names, not values: getInstance reads SERVER_URL's value, and this class
     * never reads the two login keys.
     */
    public static final String SERVER_URL = "fit.server.url";
    public static final String LOGIN_EMAIL = "fit.login.email";
    public static final String LOGIN_PASSWORD = "fit.login.password";

    /**
     * Shared cached client, replaced when the address changes; a caller still holding the old
     * object keeps using the old address.
     */
    private static HttpImpl instance;

    private final String baseUrl;
    private final Api api;

    /**
     * Paths are relative and Retrofit resolves them against baseUrl, which Retrofit requires to
     * end in "/", as the default does.
     */
    interface Api {
        @GET("app/version")
        Observable<BaseEntity<VersionUpgradeResponse>> checkVersionUpgrade(@Query("version") String version, @Query("type") String type);

        @GET("firmware/version")
        Observable<BaseEntity<VersionUpgradeResponse>> checkFirmwareVersion(@Query("minor") String minor, @Query("major") String major);

        /**
         * Sends name and mac as form fields in the request body, not as query parameters.
         */
        @FormUrlEncoded
        @POST("product")
        Observable<BaseEntity<Object>> uploadProductInfo(@Field("name") String name, @Field("mac") String mac);

        /**
         * Takes a prebuilt RequestBody, so the caller's JSON text goes out as it is instead of
         * being serialized by Gson.
         */
        @POST("login")
        Observable<BaseEntity<UserBean>> login(@Body RequestBody json);
    }

    /**
     * Built again when the setting has changed since the last call.
     */
    public static synchronized HttpImpl getInstance() {
        String url = System.getProperty(SERVER_URL, "http://127.0.0.1:8080/");
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new HttpImpl(url);
        }
        return instance;
    }

    private HttpImpl(String baseUrl) {
        this.baseUrl = baseUrl;
        // The Gson converter maps the JSON envelope onto BaseEntity, and the RxJava2 adapter lets
        // Api methods return Observable.
        api = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
    }

    public Observable<BaseEntity<VersionUpgradeResponse>> checkVersionUpgrade(String version, String type) {
        return api.checkVersionUpgrade(version, type);
    }

    public Observable<BaseEntity<VersionUpgradeResponse>> checkFirmwareVersion(String minor, String major) {
        return api.checkFirmwareVersion(minor, major);
    }

    public Observable<BaseEntity<Object>> uploadProductInfo(String name, String mac) {
        return api.uploadProductInfo(name, mac);
    }

    public Observable<BaseEntity<UserBean>> login(String json) {
        return api.login(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }
}
