/*
 * Reads movedDescription and movedURL from the intent into the notice layout; the layout's own
 * text stays when the description is missing.
 */
package com.peltevex.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R

/**
 * Shown by the splash when the app has moved: the server's description, and a button that opens
 * the new address in the browser.
 */
class WeMovedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        intent.getStringExtra("movedDescription")?.let { findViewById<TextView>(R.id.notice_message).text = it }
        val url = intent.getStringExtra("movedURL")
        findViewById<TextView>(R.id.notice_button).apply {
            setText(R.string.open)
            // With a null or empty URL the button is hidden, so its listener only runs when there
            // is a URL to open.
            visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }
}
