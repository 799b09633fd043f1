/*
 * Builds the ad-wait dialog in code: a white horizontal row with an indeterminate spinner and the
 * message text, padded by 16dp. Back and outside taps do not close it, so whoever shows it must
 * dismiss it.
 */
package com.peltevex.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait shown while a full-screen ad loads: a spinner and the message given.
 */
public class AdShowingDialog extends Dialog {

    private final String message;

    public AdShowingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels; at density 2.0 this is 32, and fractional results are truncated
        // toward zero.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
