/*
 * Robolectric test helpers. install runs before any activity, so the server, Retrofit's platform
 * detection and the package signature are in place first. start and follow build and set up
 * activities. nextStarted, nextDialog and waitFor alternate between idling the main looper and 20
 * ms sleeps, so results that background threads post to the main thread get run. row and click
 * drive list rows and taps.
 */
package com.peltevex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: installs the app's signing certificate (a device always has
 * one), starts activities from the intents the app sends, and lets the main looper run while the
 * app waits for the replacement server.
 */
public final class AppRun {

    private AppRun() {
    }

    public static void install() {
        // The VM a device runs: Retrofit then answers on the main thread, as it does there.
        System.setProperty("java.vm.name", "Dalvik");
        TestServer.get();
        // Retrofit hands Call.enqueue results to the main thread only on Android (java.vm.name
        // Dalvik), as on a device; the JVM's name would have them run on OkHttp's threads.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading retrofit2.Platform with initialization runs its static detection now, while
            // the property reads Dalvik; the finally then restores the value read into vm.
            Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Edits the package record kept by the shadow package manager, so later lookups of this
        // package carry the signature.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The array holds exactly one signature and replaces any set before.
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // With no intent, Robolectric builds a default one for the class.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup drives create, start, postCreate, resume and visible, so the activity returned is
        // resumed and on screen.
        return controller.setup().get();
    }

    /** Lets the app run until it starts another activity; returns that intent, or null on timeout. */
    public static Intent nextStarted(long timeoutMillis) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The deadline uses wall-clock time; each round idles, checks and then sleeps 20 ms, so
        // the real wait can run over by one round.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        return null;
    }

    /** Lets the app run until a dialog shows; returns it, or null on timeout. */
    public static Dialog nextDialog(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest dialog is checked, and only while it is showing; a dismissed one
            // keeps the loop waiting.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            sleep();
        }
        return null;
    }

    /** Starts the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        // The intent must name a component: an implicit intent has none, so getComponent returns
        // null.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Lays out a list (the host draws no frames) and returns the row at a position. */
    public static View row(RecyclerView list, int position) {
        // A spec of 0 is UNSPECIFIED with size 0, so children measure at the size they want; the
        // 100000-pixel-tall layout then binds every row down to that depth. A position that was
        // not laid out gives a null holder and a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until a condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each poll, so a condition that already holds never
            // sleeps.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Gives the app's other threads (OkHttp, the replacement server) 20 ms. */
    public static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again after the catch cleared it, so callers can still see
            // it; the sleep is cut short.
            Thread.currentThread().interrupt();
        }
    }
}
