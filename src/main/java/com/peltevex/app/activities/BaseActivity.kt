/*
 * Subclasses call showProgressDialog before a request and hideProgressDialog after it; one dialog
 * is made on first use and reused.
 */
package com.peltevex.app.activities

import android.app.ProgressDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * The screens that wait on the server: a spinner dialog that can't be cancelled while they wait.
 */
open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage("Please wait…")
                setCancelable(false)
            }
        }
        // Not shown once the activity is finishing, because adding a dialog window then can fail.
        if (!isFinishing) progressDialog!!.show()
    }

    fun hideProgressDialog() {
        if (progressDialog?.isShowing == true) progressDialog!!.dismiss()
    }
}
