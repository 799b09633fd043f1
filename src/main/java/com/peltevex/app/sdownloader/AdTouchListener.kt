package com.peltevex.app.sdownloader

import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.peltevex.app.R

/**
 * Facebook Native Ad onTouch click listener
 */
internal object AdTouchListener : View.OnTouchListener {
    /**
     * Only ACTION_DOWN is logged, so a single tap logs once rather than also on move or up.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> when (v.id) {
                // If the call to action button was pressed
                R.id.native_ad_call_to_action -> Log.e("FBN", "Call to action button clicked")
                // If mediaview was clicked
                R.id.native_ad_media -> Log.e("FBN", "Main image clicked")
                else -> Log.e("FBN", "Other ad component clicked")
            }
        }
        // Returning false leaves the touch unconsumed, so the ad SDK still receives the event and
        // handles the click itself.
        return false
    }
}
