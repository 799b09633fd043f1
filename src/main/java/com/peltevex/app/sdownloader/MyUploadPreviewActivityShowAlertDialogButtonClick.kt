/*
 * Handles the dialog's buttons: positive dismisses commonDialog, while negative does nothing here.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.dialogs.CommonDialog

class MyUploadPreviewActivityShowAlertDialogButtonClick(private val commonDialog: CommonDialog) :
    CommonDialog.OnButtonClick {

    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }

    override fun onNegativeButtonClick() {
    }

}
