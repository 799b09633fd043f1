/*
 * Supplies the API base URLs and the host name to pin. The default encrypted base URL and the pin
 * host come from native functions in native-lib. getOriginalURL decrypts a URL with AESHelper,
 * using a key from Init.
 */
package com.peltevex.app.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltevex.app.utils.AESHelper;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.Init;

public class Urls {

        static {
            // Static initializers run in textual order, so the library must load here before Url
            // below calls BASE_URL.
            System.loadLibrary("native-lib");
        }

        static String Url=BASE_URL();


        public static String url_api_utils(Context context) { return getOriginalURL(Url,context); }

        public static String url_api_utilsDynamic(Context context) {
                SharedPreferences pref = context.getSharedPreferences(Common.pref_name, 0); // 0 - for private mode
        // Uses the stored baseAPI value, or the built-in encrypted default when none is stored,
        // and decrypts it the same way as url_api_utils.
        return getOriginalURL(pref.getString("baseAPI","ofcH19NJpqBokJVEfMKyub9U2733OIcM40XTjFWOhsQ=]XfobCFCX3LnOJDfOyhoNqg==]Rxd1butDCeicY0rWrAQkvWi4F4kW9wjhNvHXEcjcmlw="),context); }

        public static String url_Pinnig(Context context) { return Pinnig(); }


        /**
         * Returns null when decryption throws, and callers then receive null as the URL.
         */
        private static String getOriginalURL(String encrURL, Context context){

        String original=null;
        try {
            original= AESHelper.decrypt(new Init(context).getSignatureKey(),encrURL);
        }catch (Exception e){
            // returns null when decryption fails
        }
        return original;
    }

        public static native String BASE_URL();

        public static native String Pinnig();

}
