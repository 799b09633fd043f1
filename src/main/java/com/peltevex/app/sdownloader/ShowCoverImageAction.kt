/*
 * Rx Action that shows the profile update layout and makes the cover image open ViewImageActivity
 * with bytes of the static cover bitmap when clicked.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.peltevex.app.R
import com.peltevex.app.utils.Common
import io.reactivex.functions.Action

class ShowCoverImageAction(private val outer: ProfileCallback) : Action {

    override fun run() {
        val layout = outer.outer.outer.findViewById<LinearLayout>(R.id.profile_update_layout)
        layout.visibility = View.VISIBLE
        // profileCoverPicBitmap must be non-null here, or the !! throws after the layout has
        // already been made visible.
        val bytArray = Common.getBytArray(MyUploadActivity.profileCoverPicBitmap!!)
        outer.outer.outer.findViewById<ImageView>(R.id.profile_cover_image).setOnClickListener { v ->
            val intent = Intent(
                outer.outer.outer.activity,
                ViewImageActivity::class.java
            )
            intent.putExtra("bitmapbytes", bytArray)
            outer.outer.outer.startActivity(intent)
        }
    }
}
