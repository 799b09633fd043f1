/*
 * Closes the given dialog when its positive button is tapped; a negative-button tap does nothing.
 */
package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.dialogs.CommonDialog

class CommonDialogButtonListener(private val commonDialog: CommonDialog) : CommonDialog.OnButtonClick {
    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }

    override fun onNegativeButtonClick() {
    }
}
