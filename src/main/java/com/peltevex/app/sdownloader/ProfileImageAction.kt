/*
 * Rx Action that encodes the static profile bitmap and makes profile_image open ViewImageActivity
 * with those bytes when clicked.
 */
package com.peltevex.app.sdownloader

import android.content.Intent
import com.peltevex.app.R
import com.peltevex.app.utils.Common
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.functions.Action

class ProfileImageAction(
    private val outer: ProfileCallback,
    private val userImage: String
) : Action {

    override fun run() {
        // profilePicBitmap must be set before run, or the !! throws. The bytes are taken once
        // here, so later changes to the bitmap do not reach the click.
        val bytArray = Common.getBytArray(MyUploadActivity.profilePicBitmap!!)
        outer.outer.outer.findViewById<CircleImageView>(R.id.profile_image).setOnClickListener { v ->
            val intent = Intent(
                outer.outer.outer.activity,
                ViewImageActivity::class.java
            )
            intent.putExtra("bitmapbytes", bytArray)
            outer.outer.outer.startActivity(intent)
        }
    }
}
