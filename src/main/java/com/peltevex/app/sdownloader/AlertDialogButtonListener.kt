/*
 * Dialog button handler: a positive click dismisses the given CommonDialog, while a negative click
 * leaves it open.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.dialogs.CommonDialog

class AlertDialogButtonListener(private val commonDialog: CommonDialog) : CommonDialog.OnButtonClick {

    override fun onNegativeButtonClick() {
        //do nothing
    }

    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }
}
