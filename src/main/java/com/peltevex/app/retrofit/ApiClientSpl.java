/*
 * Caches one Retrofit and rebuilds it only when asked for a different base URL, so repeated calls
 * with the same address share one client. The client keeps a 1,048,576-byte HTTP cache in
 * cacheDir/settings and waits up to a minute to connect and to read. It adds the RxJava2 adapter
 * so endpoints can return Rx types.
 */
package com.peltevex.app.retrofit;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit instance of the splash's settings call, with its own HTTP cache. Unlike ApiClient
 * it is built anew for each base URL it is given.
 */
public class ApiClientSpl {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context, String url) {
        // Compares against Retrofit's parsed base URL, so url must end in "/" as Retrofit
        // requires, and the same address written differently still forces a rebuild.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "settings"), 1024 * 1024))
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
