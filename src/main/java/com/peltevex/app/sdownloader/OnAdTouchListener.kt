/*
 * Logs which part of a native ad was pressed, chosen by view id, and acts on touch-down only.
 */
package com.peltevex.app.sdownloader

import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.peltevex.app.R

object OnAdTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN)
            when (v?.id) {
                R.id.native_ad_call_to_action -> Log.e("FBN", "Call to action button clicked")
                R.id.native_ad_media -> Log.e("FBN", "Main image clicked")
                else -> Log.e("FBN", "Other ad component clicked")
            }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }
}
