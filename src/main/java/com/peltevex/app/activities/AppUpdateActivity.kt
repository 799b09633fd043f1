/*
 * Fills the shared notice layout with the versionMessage extra. Its button becomes an update
 * button that opens this package's page through a market URI.
 */
package com.peltevex.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R

/**
 * Shown by the splash when the server asks for a newer version: its message, and a button that
 * opens the app's store page.
 */
class AppUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        // Without the extra, the layout's own text stays.
        intent.getStringExtra("versionMessage")?.let { findViewById<TextView>(R.id.notice_message).text = it }
        findViewById<TextView>(R.id.notice_button).apply {
            setText(R.string.update)
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
        }
    }
}
