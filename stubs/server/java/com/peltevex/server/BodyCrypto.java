package com.peltevex.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encryption of the app's protocol (aes/Crypto): AES/CBC/PKCS5Padding, key and IV the
 * first 16 bytes of the UTF-8 key (zero-padded), Base64 without line breaks.
 */
public class BodyCrypto {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public BodyCrypto(String secret) {
        byte[] bytes = new byte[16];
        byte[] given = secret.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, bytes, 0, Math.min(16, given.length));
        key = new SecretKeySpec(bytes, "AES");
        iv = new IvParameterSpec(bytes);
    }

    public String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
