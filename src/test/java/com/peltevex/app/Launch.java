/*
 * Drives the app from its splash screen through every screen it starts, until it reaches
 * MainActivitys or nothing new starts. For each screen it prints the visible texts and saves a PNG
 * picture of the window. run() decides which screen comes next: on the language screen it clicks
 * the first grid item, then waits for the next intent and follows it. show() writes the picture
 * and hands the texts to print(), which gathers them with collect(). The shot counter is the only
 * state shared between calls, and it numbers the pictures in the order they are taken.
 */
package com.peltevex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.sdownloader.MainActivitys;
import com.peltevex.app.sdownloader.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the replacement server and runs the app from its launcher
 * under Robolectric, its host. It prints each screen it reaches with the texts on it and saves a
 * picture of it under target/screens; on the language choice it picks the first language.
 * Not a test: surefire runs it only when named (-Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Launch {
    /**
     * Incremented before each use, so the first picture is numbered 01.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        AppRun.install();
        System.out.println("server: " + TestServer.get().baseUrl());
        Activity activity = AppRun.start(SplashActivity.class);
        show(activity);
        // Any screen other than MainActivitys must start a successor, or the run stops there.
        while (!(activity instanceof MainActivitys)) {
            if (activity instanceof com.peltevex.app.sdownloader.LanguageSelectionActivity) {
                RecyclerView grid = activity.findViewById(R.id.recycler_viewD);
                // Clicking the grid's first child picks the first listed language; this assumes at
                // least one child has been laid out.
                grid.getChildAt(0).performClick();
            }
            // Waits up to 20000 ms for the app to start another activity; null means nothing
            // started in that time.
            Intent next = AppRun.nextStarted(20000);
            if (next == null) {
                // A screen that starts nothing may be showing a dialog instead, so the dialog's
                // texts are printed before reporting where the run stopped.
                Dialog dialog = AppRun.nextDialog(100);
                if (dialog != null) {
                    print("dialog", dialog.getWindow().getDecorView());
                }
                System.out.println("stopped at " + activity.getClass().getSimpleName());
                return;
            }
            activity = AppRun.follow(next);
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        print(activity.getClass().getSimpleName(), root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Math.max(1, …) keeps the bitmap at least 1x1, because createBitmap rejects a zero width
        // or height from a decor view that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // %02d pads the counter so names sort in order up to 99, e.g. the third screen reached
        // gives a name like "03-MainActivitys.png".
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    private static void print(String name, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen: " + name);
        for (String text : texts) {
            System.out.println("  | " + text);
        }
    }

    /**
     * Depth-first walk that keeps non-empty texts in view-tree order; a view that is not VISIBLE
     * is skipped together with all its children. Buttons are TextViews, so their labels are
     * included.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
