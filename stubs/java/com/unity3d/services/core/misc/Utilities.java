// Stand-in for Unity services' Utilities (SDK not served): runOnUiThread posts to the main looper.
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        main.post(runnable);
    }
}
