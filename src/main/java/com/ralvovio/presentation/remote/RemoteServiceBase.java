/*
 * Base class that lazily builds and caches one Retrofit service per subclass. Retrofit uses an
 * RxJava call adapter and a fastjson converter, and its OkHttp client always includes a
 * RemoteInterceptor. The service interface comes from the subclass's type argument, and the base
 * URL is RemoteConfig's cached host, read when the service is first built.
 */
package com.ralvovio.presentation.remote;

import com.alibaba.fastjson.parser.Feature;
import com.ralvovio.UrlHelper;

import java.lang.reflect.ParameterizedType;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

abstract class RemoteServiceBase<T> {
    private static Feature[] parserFeatures = {
            Feature.UseObjectArray,
    };
    private Object cachedService;
    private Class serviceClass;

    /**
     * The subclass must extend this class directly with a concrete type argument; otherwise the
     * casts here fail at construction.
     */
    protected RemoteServiceBase() {
        // 服务接口类型取自子类的泛型参数
        ParameterizedType type = (ParameterizedType) this.getClass()
                .getGenericSuperclass();
        serviceClass = (Class) type.getActualTypeArguments()[0];
    }

    private Retrofit.Builder createRetrofitBuilder() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create().setParserFeatures(parserFeatures))
                .baseUrl(UrlHelper.normalize(RemoteConfig.INSTANCE.getCachedHostName()));
    }

    private Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return createRetrofitBuilder()
                .client(builder.addInterceptor(RemoteInterceptor.signer.newInterceptor()).build())
                .build();
    }

    /**
     * Builds the service on first use and reuses it afterwards. There is no locking, so concurrent
     * first calls may each build one, and the last one stored wins.
     */
    protected Object getService() {
        Object result = cachedService;
        if (result == null) {
            result = createRetrofit().create(serviceClass);
            cachedService = result;
        }
        return result;
    }
}
