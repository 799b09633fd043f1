/*
 * Builds one Retrofit instance and caches it for later calls. getClient reads a certificate from a
 * raw resource and turns it into a pin for the host that Urls.url_Pinnig returns. It then builds
 * an OkHttp client with that pin and one-minute connect, write and read timeouts. The Retrofit
 * instance is created only if none exists yet, and it gets scalar and Gson converters and an
 * RxJava 2 call adapter, so interface methods can return Call or Observable.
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {


    /**
     * Shared by every caller; once set, later calls return it as it is, so their url and client
     * are not used.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context,String url) throws FileNotFoundException {

        OkHttpClient client = null;
        // The stream is closed in the finally below whether or not parsing succeeds.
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

            // CertificatePinner.pin gives a "sha256/" hash of the certificate's public key, and
            // the pinner only checks it for the host name passed to add.
            CertificatePinner pinner = new CertificatePinner.Builder()
                    .add(Urls.url_Pinnig(context), certHash)
                    .build();

            client = new OkHttpClient.Builder()
                    .certificatePinner(pinner)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

        } catch (CertificateException e) {
        } catch (IOException e) {
        }
        // Converter order matters: Retrofit asks the scalars converter first, so String bodies and
        // responses go through it and other types fall through to Gson.
        if (retrofit == null) {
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
