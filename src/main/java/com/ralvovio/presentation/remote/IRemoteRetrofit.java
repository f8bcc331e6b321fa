/*
 * Paths are relative, so the base URL must end in a slash, which UrlHelper.normalize ensures.
 */
package com.ralvovio.presentation.remote;

import com.ralvovio.presentation.bean.Config;
import com.ralvovio.presentation.bean.Version;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The panel's client API, as Retrofit calls it.
 */
public interface IRemoteRetrofit {
    @GET("client/api/v1/config")
    Observable<Config> config();

    /**
     * Sent as a form body with the fields type and json; the answer body is left untyped.
     */
    @FormUrlEncoded
    @POST("client/api/v1/crash")
    Observable<Object> crash(@Field("type") String type, @Field("json") String json);

    @GET("client/api/v1/version")
    Observable<Version> version();
}
