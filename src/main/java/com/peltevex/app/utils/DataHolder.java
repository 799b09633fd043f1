/*
 * A static field that lives as long as the process: setData stores a code, hasData tells whether
 * one is set, and getData gives 0 while none is. Nothing here clears it.
 */
package com.peltevex.app.utils;

/** The result code a screen that asked for login waits for; the login screen hands it back. */
public final class DataHolder {
    private static Integer data;

    private DataHolder() {
    }

    public static void setData(int code) { data = code; }
    public static boolean hasData() { return data != null; }
    public static int getData() { return data == null ? 0 : data; }
}
