/*
 * Shows a confirmation dialog with an HTML message, a round profile image and two buttons that
 * forward taps to an OnButtonClick listener. When url is null or empty, the image is a drawable
 * chosen at random by name. Otherwise Glide loads the URL, with a placeholder while loading and a
 * fixed drawable on error. The listener must be set with setListener before a tap, since both
 * handlers dereference it with !!.
 */
package com.peltevex.app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.utils.GlideApp
import java.util.Random

class UnfollowDialog(

    var c: Context,

    private var msg: String?,
    private var url: String?
) : Dialog(c) {

    private var onButtonClick: OnButtonClick? = null

    interface OnButtonClick {
        fun onPositiveButtonClick()
        fun onNegativeButtonClick()
    }

    fun setListener(onButtonClick: OnButtonClick?) {
        this.onButtonClick = onButtonClick
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_unfollow)

        if (msg != null) {
            // API 24 and up use the flags overload of fromHtml. Older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                findViewById<View>(R.id.message)!!.apply {
                    (this as TextView).text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                }
            } else {

                findViewById<View>(R.id.message)!!.apply {
                    (this as TextView).text = Html.fromHtml(msg)
                }
            }

        }

        // Random fallback avatar among img_0..img_4
        var random = Random()
        // nextInt(5) returns 0 through 4 inclusive, so an index of 3 yields the name "img_3".
        var imgIndex = random.nextInt(5)

        // The id is resolved by name at run time. getIdentifier returns 0 when no drawable with
        // that name exists in the package.
        var imgID = c!!.resources.getIdentifier(
            "img_$imgIndex",
            "drawable", c!!.packageName

        )



        // A null or empty url uses the random local drawable, and Glide is not called at all.
        if (url.isNullOrEmpty()) {

            findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.profile_image)!!.apply {
                this.setImageResource(imgID)
            }

        }
        else{
            // Shows R.drawable.placeholder while loading and img_5 if the load fails.
            // DiskCacheStrategy.ALL caches both the original and the transformed image on disk.
            GlideApp.with(c!!)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.img_5)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(
                    findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.profile_image)!!
                )
        }



        findViewById<View>(R.id.negative_button)!!.apply {
            (this as TextView).setOnClickListener {
                // Both buttons only forward the tap. Neither one dismisses the dialog.
                onButtonClick!!.onNegativeButtonClick()
            }
        }

        findViewById<View>(R.id.positive_button)!!.apply {
            (this as TextView).setOnClickListener {
                onButtonClick!!.onPositiveButtonClick()
            }
        }
    }
}
