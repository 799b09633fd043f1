/*
 * Hands out ApiInterface implementations built on different Retrofit clients. The two builders
 * that take a Context and use ApiClient or ApiClientTest return null if that builder throws
 * FileNotFoundException, so callers must handle a null service.
 */
package com.peltevex.app.retrofit;

import android.content.Context;

import java.io.FileNotFoundException;

public class ApiUtils {
    private ApiUtils() {}

    public static ApiInterface getAPIService(Context context) {
        ApiInterface retrofit= null;
        try {
            // The base URL is the decrypted preference value from Urls; because ApiClient caches
            // its Retrofit, only the first call's URL is used.
            retrofit = ApiClient.getClient(context,Urls.url_api_utilsDynamic(context)).create(ApiInterface.class);
        } catch (FileNotFoundException e) {
            // returns null
        }
        return retrofit;
    }

    public static ApiInterface getAPIServiceTEST(Context context) {
        ApiInterface retrofit= null;
        try {
            // Uses a fixed base URL with the logging client, so only Call-returning methods work
            // here.
            retrofit = ApiClientTest.getClient(context,"http://192.168.1.36/").create(ApiInterface.class);
        } catch (FileNotFoundException e) {
            // returns null
        }
        return retrofit;
    }

    public static ApiInterface getAPIServiceLOC() {

        return ApiClientLoc.getClient().create(ApiInterface.class);
    }

    public static ApiInterface getAPIServiceSpl(Context context) {

        return ApiClientSpl.getClient(context,Urls.url_api_utils(context)).create(ApiInterface.class);
    }
}
