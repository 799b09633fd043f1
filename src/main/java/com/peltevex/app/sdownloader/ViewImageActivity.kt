/*
 * Shows a single image full screen in a zoomable view, decoded from the byte array in the
 * launching intent's "bitmapbytes" extra, with a close button that finishes the activity.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.utils.Common
import com.jsibbold.zoomage.ZoomageView

class ViewImageActivity : AppCompatActivity() {

    internal var activity: AppCompatActivity? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_mage)
        activity=this
        // Preferences are opened in private mode under the shared app preference name.
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        setOnClicks()
    }

    private fun setOnClicks() {
        // The bytes are decoded again on every onCreate, including recreation, because no decoded
        // state is saved.
        val bitmapbytes=intent.getByteArrayExtra("bitmapbytes")
        val bitmap = Common.getBitmapFromBytArray(bitmapbytes)
        findViewById<ZoomageView>(R.id.image).setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.close_activity).setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    companion object {
        var mainImage: Bitmap?=null
    }
}
