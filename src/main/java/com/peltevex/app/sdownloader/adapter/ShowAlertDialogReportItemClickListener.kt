/*
 * Opens ReportActivity from a QuickAction menu, passing the ActionHelp id as the "id" extra.
 */
package com.peltevex.app.sdownloader.adapter

import android.content.Context
import android.content.Intent
import com.peltevex.app.sdownloader.ReportActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction

class ShowAlertDialogReportItemClickListener(private val context : Context,private val actionHelp : ActionHelp) : QuickAction.OnActionItemClickListener {

    override fun onItemClick(item: ActionItem) {
        // The clicked item is not inspected, so every item in the menu opens the same report.
        val intent = Intent(context, ReportActivity::class.java)
        intent.putExtra("id", actionHelp.id)
        context.startActivity(intent)
    }

}
