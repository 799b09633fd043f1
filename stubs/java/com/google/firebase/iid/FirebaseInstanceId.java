// Stand-in for Firebase's FirebaseInstanceId (firebase-iid not served; push is not rebuilt). The
// token is made here once (random) and kept in the app's private preferences.
package com.google.firebase.iid;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            SharedPreferences prefs = application().getSharedPreferences("firebase_iid_stand_in", 0);
            String stored = prefs.getString("token", null);
            if (stored == null) {
                // A local 32-character hex string; a Firebase token comes from the server and can
                // be rotated.
                stored = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", stored).commit();
            }
            final String token = stored;
            return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
                public String getToken() {
                    return token;
                }
            });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    @SuppressLint("PrivateApi")
    private static Application application() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
