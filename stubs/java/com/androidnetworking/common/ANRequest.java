// Part of the Fast Android Networking stand-in (library not served): one download request, run with
// OkHttp on a background thread; listeners are called on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AndroidNetworking-download");
        t.setDaemon(true);
        return t;
    });
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<ANRequest> running = ConcurrentHashMap.newKeySet();

    private final String url;
    private final File file;
    private final Object tag;
    /**
     * priority is only stored, and every download starts at once on a cached-pool thread, unlike
     * the library, where Priority orders the queue.
     */
    private final Priority priority;
    private DownloadProgressListener progressListener;
    private volatile Call call;
    private volatile boolean cancelled;

    private ANRequest(DownloadBuilder b) {
        url = b.url;
        file = new File(b.dirPath, b.fileName);
        tag = b.tag;
        priority = b.priority;
    }

    public Object getTag() {
        return tag;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        running.add(this);
        executor.execute(() -> {
            try {
                download();
                main.post(listener::onDownloadComplete);
            } catch (final ANError e) {
                file.delete();
                main.post(() -> listener.onError(e));
            } finally {
                running.remove(this);
            }
        });
    }

    private void download() throws ANError {
        try {
            call = client.newCall(new Request.Builder().url(url).build());
            if (cancelled) call.cancel();
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    throw new ANError(response.code(), body == null ? null : body.string());
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long total = body.contentLength();
                long done = 0;
                long last = 0;
                byte[] buf = new byte[16384];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        long now = SystemClock.uptimeMillis();
                        if (done == total || now - last >= 100) {
                            last = now;
                            progress(done, total);
                        }
                    }
                }
            }
        } catch (ANError e) {
            throw e;
        } catch (Exception e) {
            throw new ANError(cancelled ? "requestCancelledError" : "connectionError", e);
        }
    }

    private void progress(final long done, final long total) {
        final DownloadProgressListener l = progressListener;
        if (l != null) main.post(() -> l.onProgress(done, total));
    }

    public static void cancelAll() {
        for (ANRequest r : running) {
            r.cancelled = true;
            Call c = r.call;
            if (c != null) c.cancel();
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
