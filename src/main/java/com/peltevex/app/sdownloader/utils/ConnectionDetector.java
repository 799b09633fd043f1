/*
 * Adds nothing of its own: the constructor passes the context straight to the parent, so all
 * behavior is inherited.
 */
package com.peltevex.app.sdownloader.utils;

import android.content.Context;

/**
 * The status-downloader screens' name for com.peltevex.app.utils.ConnectionDetector.
 */
public class ConnectionDetector extends com.peltevex.app.utils.ConnectionDetector {

    public ConnectionDetector(Context context) {
        super(context);
    }
}
