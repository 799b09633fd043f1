/*
 * Lazily builds one Retrofit on Urls.BASE_URL() with Retrofit's default OkHttp client and returns
 * that same instance on every later call.
 */
package com.peltevex.app.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A client on the local address of Urls.url_api_utils' host; only ApiUtils.getAPIServiceLOC uses
 * it, and nothing calls that.
 */
public class ApiClientLoc {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Scalars comes first so String bodies pass as plain text; Gson handles every other
            // type.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Urls.BASE_URL())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
