// Stand-in for Play services' Task (play-services-tasks is not served; the stand-ins for Firebase
// and sign-in hand their results back through it). A Task here is always complete; listeners are
// called on the main thread, as the real ones are.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** As above; the call is skipped when the activity has gone by then. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        main.post(new Runnable() {
            public void run() {
                // A stopped but unfinished activity still gets the call; Play services removes the
                // listener in onStop.
                if (!activity.isFinishing() && !activity.isDestroyed()) listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
