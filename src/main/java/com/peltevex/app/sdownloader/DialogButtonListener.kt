/*
 * Closes the wrapped dialog when its positive button is pressed; the negative button does nothing.
 */
package com.peltevex.app.sdownloader

import com.peltevex.app.dialogs.CommonDialog

class DialogButtonListener(private val commonDialog: CommonDialog):CommonDialog.OnButtonClick{
    override fun onNegativeButtonClick() {

    }

    override fun onPositiveButtonClick() {
        commonDialog.dismiss()
    }
}
