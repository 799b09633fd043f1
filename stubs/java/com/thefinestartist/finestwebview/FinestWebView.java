package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

/**
 * Replacement for FinestWebView (not served): Builder(context).show(url) opens the address in this
 * app's own web view screen (FinestWebViewActivity).
 */
public class FinestWebView {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void show(String url) {
            Intent intent = new Intent(context, FinestWebViewActivity.class).putExtra("url", url);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
