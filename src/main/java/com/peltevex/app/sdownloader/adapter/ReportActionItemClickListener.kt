/*
 * Opens ReportActivity from a quick-action menu and passes actionHelp.id under the "id" extra. The
 * tapped ActionItem is ignored, so whichever item fires leads to the same report screen.
 */
package com.peltevex.app.sdownloader.adapter

import android.content.Context
import android.content.Intent
import com.peltevex.app.sdownloader.ReportActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction

class ReportActionItemClickListener(private val context: Context, private val actionHelp: ActionHelp) : QuickAction.OnActionItemClickListener {

    override fun onItemClick(item: ActionItem?) {
        val intent = Intent(context, ReportActivity::class.java)
        intent.putExtra("id", actionHelp.id)
        context.startActivity(intent)
    }

}
