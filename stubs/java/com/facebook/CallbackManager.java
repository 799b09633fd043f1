// Stand-in for Facebook Login's CallbackManager (sign-in not rebuilt): there is no Facebook login
// screen to answer, so results passed on are not Facebook's and are dropped.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
