package com.peltevex.app.activities

import android.app.ProgressDialog
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R

/**
 * A screen with a wait dialog that can't be cancelled, shown while a request runs.
 */
open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.please_wait))
                setCancelable(false)
            }
        }
        if (!isFinishing) progressDialog!!.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }
}
