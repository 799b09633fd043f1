/*
 * Handles a CommonDialog's two buttons: the positive one dismisses that dialog.
 */
package com.peltevex.app.sdownloader.adapter

import com.peltevex.app.dialogs.CommonDialog

class DialogButtonListener constructor(private val commonDialog: CommonDialog) : CommonDialog.OnButtonClick{
    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }

    /**
     * Does nothing, so the dialog stays open.
     */
    override fun onNegativeButtonClick() {}
}
