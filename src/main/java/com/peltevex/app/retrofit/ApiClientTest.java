/*
 * Builds and caches a Retrofit instance the same way ApiClient does, with two differences. Its
 * OkHttp client also carries an HttpLoggingInterceptor. No RxJava call adapter is registered, so
 * only the ApiInterface methods that return Call can be used through this instance.
 */
package com.peltevex.app.retrofit;

import android.content.Context;

import com.peltevex.app.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClientTest {


    /**
     * Kept apart from ApiClient's cached instance, so the two never share a client or base URL.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context,String url) throws FileNotFoundException {

        OkHttpClient client = null;
        InputStream in = context.getResources().openRawResource(R.raw.myc);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;

            try {
                ca = cf.generateCertificate(in);
            } finally {
                in.close();
            }

            // Pin the certificate bundled with the app
            String certHash = CertificatePinner.pin(ca);

            CertificatePinner pinner = new CertificatePinner.Builder()
                    .add(Urls.url_Pinnig(context), certHash)
                    .build();
            // No level is set, so the interceptor keeps its default level, NONE, and logs nothing
            // until one is set.
            HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor();
            client = new OkHttpClient.Builder()
                    .certificatePinner(pinner)
                    .addInterceptor(mLoggingInterceptor)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

        } catch (CertificateException e) {
        } catch (IOException e) {
        }
        // As in ApiClient, only the first call's url and client take effect; later calls get the
        // cached instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
