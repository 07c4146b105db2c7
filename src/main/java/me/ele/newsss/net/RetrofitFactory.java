/*
 * Builds a new Retrofit instance on every call, backed by its own OkHttpClient with 30-second
 * connect and read timeouts, Gson conversion and the base URL taken from UrlUtil.
 */
package me.ele.newsss.net;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RetrofitFactory {
    public static Retrofit getRetorfit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request bodies and URLs carry passwords and tokens, so nothing is logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient httpClient = new OkHttpClient();
        // 30000 ms is 30 s; a connect or read that stalls longer than that fails the call.
        httpClient.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(30000, TimeUnit.MILLISECONDS);
        httpClient.interceptors().add(logging);

        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(UrlUtil.getBaseUrl())
                .client(httpClient)
                .build();
    }

}
