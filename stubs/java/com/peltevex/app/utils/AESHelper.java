package com.peltevex.app.utils;

/**
 * Stand-in for the app's AESHelper, which decodes the values the code hides (the "salt]iv]cipher"
 * literals). It decodes none: such a value is refused, and a plain value, as the replacement
 * server's settings and the native-lib stand-in give them, passes unchanged. A missing key (a
 * build whose signature gives none) is refused as the real one would fail.
 */
public class AESHelper {

    public static String decrypt(String key, String data) throws Exception {
        if (key == null || data == null || data.split("]").length == 3) {
            throw new Exception("not decoded by the stand-in");
        }
        return data;
    }

    public static String encrypt(String key, String data) throws Exception {
        return decrypt(key, data);
    }
}
