/*
 * Implements the dialog's button callbacks so that the positive button closes the dialog and the
 * negative button does nothing.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.dialogs.CommonDialog

class CommonDialogButtonListener(
    private val commonDialog: CommonDialog
):CommonDialog.OnButtonClick {
    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }

    override fun onNegativeButtonClick() {

    }



}
