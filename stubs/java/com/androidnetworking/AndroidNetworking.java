// Stand-in for Fast Android Networking (library not served): a small working replacement for the
// calls the app makes. download(url, dir, name) GETs the URL with OkHttp on a background thread into
// dir/name; progress, completion and errors are reported on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Has no cancel(tag), unlike the library; forceCancelAll is the only way to stop a download.
 */
public class AndroidNetworking {

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Stops every running download; each reports a "requestCancelledError". */
    public static void forceCancelAll() {
        ANRequest.cancelAll();
    }
}
