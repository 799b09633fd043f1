/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and exchanges the
 * ciphertext as Base64 without line breaks. Both directions build the same 16-byte key from a
 * secret. getOriginalURL gets that secret by passing the native key() value and Init(context).k()
 * to AESHelper.decrypt. Text from Encrypt therefore reads back through Decrypt only when the same
 * context data is used.
 */
package com.peltevex.app.aes;

import android.content.Context;
import android.util.Base64;

import com.peltevex.app.utils.AESHelper;
import com.peltevex.app.utils.Init;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static native String key();
    static {
        System.loadLibrary("native-lib");
    }

    public static String Decrypt(String as_encryptString ,Context context) throws Exception {

        String sensitiveData = getOriginalURL(Crypto.key(), context);

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The secret's UTF-8 bytes are cut or zero-padded to 16. A 10-byte secret fills bytes 0-9
        // and leaves 10-15 zero, and a 20-byte secret keeps only its first 16 bytes.
        byte[] keynew = new byte[16];
        byte[] b = sensitiveData.getBytes("UTF-8");
        int len = b.length;
        if (len > keynew.length) {
            len = keynew.length;
        }
        System.arraycopy(b, 0, keynew, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keynew, "AES");
        // The same 16 bytes serve as both key and IV, so Encrypt must build them the same way.
        IvParameterSpec ivSpec = new IvParameterSpec(keynew);
        c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        byte[] decryptedVal = new byte[as_encryptString.length()];
        try {
            decryptedVal = c.doFinal(Base64.decode(as_encryptString, Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return new String(decryptedVal, "UTF-8");

    }

    public static String Encrypt(String valueToEnc, Context context) throws Exception {
        String sensitiveData = getOriginalURL(Crypto.key(), context);

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keynew = new byte[16];
        byte[] b = sensitiveData.getBytes("UTF-8");
        int len = b.length;
        if (len > keynew.length) {
            len = keynew.length;
        }
        System.arraycopy(b, 0, keynew, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keynew, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keynew);
        c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encValue = c.doFinal(valueToEnc.getBytes("UTF-8"));
        String encryptedValue64 = Base64.encodeToString(encValue, Base64.NO_WRAP);
        return encryptedValue64;
    }

    /**
     * Returns null when AESHelper.decrypt throws.
     */
    private static String getOriginalURL(String key, Context context) {

        String originalURL = null;
        try {
            originalURL = AESHelper.decrypt(new Init(context).k(), key);
        } catch (Exception e) {
        }
        return originalURL;

    }
}
