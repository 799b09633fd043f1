/*
 * Forwards a click on a GIF row to the adapter's categoryRedirect, passing the ActionHelp item
 * captured when this listener was built.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class GifCategoryClick9(private val holder: MyUploadRedirectAdapter.GifTypeViewHolder,
                        private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.categoryRedirect(actionHelp)
    }
}
