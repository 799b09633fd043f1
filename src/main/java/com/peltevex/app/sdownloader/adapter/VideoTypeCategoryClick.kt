/*
 * Click handler that passes its row's ActionHelp to the adapter's categoryRedirect, reaching the
 * adapter through the view holder.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View
import com.peltevex.app.sdownloader.model.ActionHelp

class VideoTypeCategoryClick (private val holder: NEWFilterAllVideoAdapter.VideoTypeViewHolder, private val actionHelp: ActionHelp) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.categoryRedirect(actionHelp)
    }

}
