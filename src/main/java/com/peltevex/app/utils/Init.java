/*
 * Derives a key from the app's own signing certificates. It hashes them with MD5 and with SHA-1,
 * joins the two Base64 strings, keeps only the letters, and hands the result to the native pKeyU
 * function from native-lib. A failed lookup, digest or native call yields null instead of an
 * exception.
 */
package com.peltevex.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Init {
static {
    System.loadLibrary("native-lib");
}
private  Context context;
    public Init(Context context)
    {
        this.context = context;
    }

public  String getSignatureKey(){

        String strSignatureKey = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            packageInfo.signatures[0].toByteArray();
            String strMD5 = null;
            // Each pass overwrites strMD5, so when there are several signers only the last
            // certificate's digest is used. The SHA-1 loop below works the same way.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, whose output ends with a line break. The trim() calls
                // below strip that break.
                strMD5 = new String(Base64.encode(md.digest(), 0));
            }
            String strSha1 = null;
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                strSha1 = new String(Base64.encode(md.digest(), 0));
            }
            try {
                String strkeyID = strMD5.trim()+strSha1.trim();
                // Removes digits, '+', '/', '=' and whitespace, so only ASCII letters reach pKeyU.
                strkeyID = strkeyID.replaceAll("[^A-Za-z]", "");
                String pToken = pKeyU(strkeyID);
                strSignatureKey = pToken;
            } catch (Exception e) {
                // the key stays null on failure
            }
        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            // the key stays null on failure
        }
        return strSignatureKey;
    }

public  static native String pKeyU(String strkeyID);

    /**
     * The key that opens Crypto.key(): bound to the app's signature like the server address.
     */
    public String k() {
        return getSignatureKey();
    }

}
