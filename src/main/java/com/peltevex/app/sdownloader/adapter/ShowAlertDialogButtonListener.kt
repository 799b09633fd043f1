/*
 * Button callbacks for a CommonDialog: the positive button closes the held dialog, while the
 * negative button does nothing here.
 */
package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.dialogs.CommonDialog

class ShowAlertDialogButtonListener(private val commonDialog: CommonDialog) :
    CommonDialog.OnButtonClick {

    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }

    override fun onNegativeButtonClick() {}

}
