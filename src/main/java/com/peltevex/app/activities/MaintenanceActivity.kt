/*
 * Reuses the notice layout with the button hidden, so the screen offers no action. The message
 * falls back to the built-in maintenance text when the maintainceMessage extra is missing.
 */
package com.peltevex.app.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R

/**
 * Shown by the splash while the server is under maintenance: the server's message, no way on.
 */
class MaintenanceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        findViewById<TextView>(R.id.notice_message).text =
            intent.getStringExtra("maintainceMessage") ?: getString(R.string.maintenance)
        findViewById<View>(R.id.notice_button).visibility = View.GONE
    }
}
