/*
 * Routes a click on a VideoTypeViewHolder item to its adapter's categoryRedirect, using the
 * ActionHelp bound when this listener was built.
 */
package com.peltevex.app.sdownloader.adapter

import android.view.View

import com.peltevex.app.sdownloader.model.ActionHelp

/** For Category Redirect **/
internal class CategoryRedirectClickListener(private val holder: MyUploadRedirectAdapter.VideoTypeViewHolder, private val actionHelp: ActionHelp):
    View.OnClickListener{
    override fun onClick(p0: View?) {
        holder.adapter.categoryRedirect(actionHelp)
    }
}
