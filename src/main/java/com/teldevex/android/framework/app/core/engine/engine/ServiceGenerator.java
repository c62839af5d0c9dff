/*
 * Keeps one shared Retrofit instance and creates service proxies from it. The instance is rebuilt
 * when it is absent or when its base URL no longer equals AppEnvConstants.baseUrl, and release
 * drops it so the next call rebuilds it. Requests use a 15-second connect timeout and a 30-second
 * read timeout.
 */
package com.teldevex.android.framework.app.core.engine.engine;

import com.teldevex.android.framework.app.core.constant.AppEnvConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建服务端接口：Retrofit 基于当前环境的 baseUrl，Gson 解析，RxJava2 Flowable 返回
 */
public class ServiceGenerator {

    private static Retrofit retrofit;

    public static <S> S createService(Class<S> serviceClass) {
        // 切换环境后按新的 baseUrl 重建
        if (retrofit == null || !retrofit.baseUrl().toString().equals(AppEnvConstants.baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppEnvConstants.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Retrofit.create returns a new proxy on each call, and all proxies share the current
        // client and converters.
        return retrofit.create(serviceClass);
    }

    public static void release() {
        retrofit = null;
    }
}
