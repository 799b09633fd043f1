package com.peltevex.app.sdownloader

import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.peltevex.app.R

/**
 * A single shared instance serves every ad view, since it holds no state of its own.
 */
object AllPreviewTouchListener : View.OnTouchListener {
    /**
     * Only ACTION_DOWN is logged, so one tap gives one log line instead of one per move or up
     * event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Log the touch event
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Check if it is a click on the CTA button
            if (v.id == R.id.native_ad_call_to_action) {
                Log.e("FBN", "Call to action button clicked")
            } else if (v.id == R.id.native_ad_media) {
                Log.e("FBN", "Main image clicked")
            } else {
                Log.e("FBN", "Other ad component clicked")
            }
        }

        // Allow the event to propagate to the ad view
        return false
    }

}
