package com.peltevex.app.hiddenobjects

import android.view.View
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

/**
 * This class is to implement ZoomIn view animation.
 */

internal class ZoomInRunnable(val view: View) : Runnable {
    override fun run() {
        // Being a Runnable, this can be posted to a view or handler so the zoom starts later.
        YoYo.with(Techniques.ZoomIn).duration(800).repeat(4).playOn(view)
    }
}
