package com.peltevex.app.sdownloader

import com.peltevex.app.dialogs.CommonDialog

class AlertDialogButtonListener(private val commonDialog: CommonDialog) : CommonDialog.OnButtonClick {
    /**
     * Any positive click only closes the dialog. Negative clicks do nothing.
     */
    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }

    override fun onNegativeButtonClick() {}
}
