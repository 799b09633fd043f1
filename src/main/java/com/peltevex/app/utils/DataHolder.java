package com.peltevex.app.utils;

/**
 * Holds the request code a screen hands to the login screen (VideoLogin), which reads it back to
 * know what to return to its caller as its result code.
 */
public final class DataHolder {

    private static Integer data;

    private DataHolder() {
    }

    public static void setData(int value) {
        data = value;
    }

    public static boolean hasData() {
        return data != null;
    }

    public static int getData() {
        return data == null ? 0 : data;
    }
}
