package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.sdownloader.utils.MarginItemDecorator
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.shimmer.ShimmerFrameLayout
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import de.hdodenhof.circleimageview.CircleImageView
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Adapter for a mixed list: a trending-tags row, shimmer placeholders while loading, and text
 * posts with author, category, share, like and comment controls. The tag list passed in is copied
 * once at construction, so later changes to the caller's list are not seen here.
 */
class NEWFilterAllVideoAdapter(var mContext: Activity?, trendingTags: ArrayList<Tags>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tagyArray = ArrayList<Tags>()

    init {
        tagyArray.addAll(trendingTags)
    }

    /**
     * Shows a one-entry popup with a Report action anchored to the given view. Choosing it hands
     * the context and actionHelp to ReportActionClickListener. The title and message parameters
     * are not used.
     */
    fun showAlert_DialogReport(
        context: Context?,
        title: String,
        message: String,
        actionHelp: ActionHelp,
        view: View
    ) {
        // This sets the default text colour for QuickAction as a whole, not just this popup, so it
        // must run before the popup is built to take effect on it.
        QuickAction.setDefaultTextColor(Color.BLACK)
        val reportItem =
            ActionItem(1, "Report", R.drawable.ic_report_black_24dp)
        // Not sticky, so the popup closes once Report is chosen.
        reportItem.setSticky(false)
        val window: QuickAction
        // A null context throws before anything is shown, since the popup cannot be built without
        // one.
        if (context != null) {
            window = QuickAction(context, 1).apply {
                addActionItem(reportItem)
                setOnActionItemClickListener(ReportActionClickListener(context, actionHelp))
            }
        } else {
            throw NullPointerException()
        }
        window.show(view)
    }

    interface KamaoListaner {
        fun kmaijLo()
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    inner class trendingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var flowLayoutManager: FlowLayoutManager
        private var trendingListAdapter: TrendingListAdapter? = null
        var txtChangeLanguage: TextView
        var recycleviewTrending: RecyclerView
        private var layoutManagerlang: LinearLayoutManager? = null

        internal fun bindData(id: Int, position: Int) {

            // A fresh FlowLayoutManager is made on each bind because a layout manager can be
            // attached to only one RecyclerView and is replaced below. Auto-measure lets the row
            // grow to fit as many wrapped lines of tags as it needs.
            flowLayoutManager = FlowLayoutManager()
            flowLayoutManager.setAutoMeasureEnabled(true)
            // This reads the adapter's tag list, not the holder's. If it yields null, the row gets
            // a null adapter and shows no tags instead of failing.
            val tagyArray = getTagyArray()
            trendingListAdapter = if (tagyArray != null) {
                // TrendingListAdapter needs a non-null context, so a missing activity stops
                // binding here with an exception rather than building an adapter without one.
                if (mContext == null) {
                    throw NullPointerException()
                }
                TrendingListAdapter(mContext!!, tagyArray)
            } else {
                null
            }
            recycleviewTrending.setHasFixedSize(true)
            // Animations are turned off so replacing the layout manager and adapter on every bind
            // does not play change animations across the tag row.
            recycleviewTrending.itemAnimator = null
            // The decoration is added only while the list has none. Because this holder is rebound
            // on recycling, adding unconditionally would stack one more margin per bind. The
            // removal before it is handed a new instance, so it takes nothing off.
            if (recycleviewTrending.itemDecorationCount == 0) {
                recycleviewTrending.removeItemDecoration(MarginItemDecorator())
                recycleviewTrending.addItemDecoration(MarginItemDecorator())
            }
            recycleviewTrending.layoutManager = flowLayoutManager
            recycleviewTrending.adapter = trendingListAdapter
        }

        init {
            txtChangeLanguage = itemView.findViewById<View>(R.id.txtChangeLanguage) as TextView
            recycleviewTrending = itemView.findViewById<View>(R.id.recycleviewTrending) as RecyclerView
        }
    }

    inner class loadTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {

            // The shimmer is started on every bind because a recycled placeholder may have had its
            // animation stopped while off screen.
            shimmer_view_container.startShimmer()
        }

        init {
            shimmer_view_container = itemView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout
        }
    }

    /**
     * Holds the views of a text post row. video_prog, img_done, recycleviewTags, tagListAdapter
     * and layoutManagerlang are not set up by this class.
     */
    inner class TextTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var user_layout: LinearLayout
        internal var imgUser: CircleImageView
        internal var txtUserFullName: TextView
        internal var textUserStatus: TextView
        internal var txtUserName: TextView
        internal var imgMore: ImageView
        internal var follow: TextView
        internal var relativeCatName: RelativeLayout
        internal var imgCatIcon: CircleImageView
        internal var txtCatName: TextView
        internal var relativeContent: RelativeLayout
        internal var txtText: HtmlTextView
        internal var linearDownload: LinearLayout
        internal var imgViewDownload: ImageView
        internal var txtViewd: TextView
        private lateinit var video_prog: CircleProgressBar
        private lateinit var img_done: ImageView
        private var tagListAdapter: TagListAdapter? = null
        internal var linearViewd: LinearLayout? = null
        internal var imgViewd: ImageView? = null
        internal var linearWhatsApp: LinearLayout
        internal var linearAllShare: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        internal var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView
        internal var linearComment: LinearLayout
        internal var imgComment: ImageView
        internal var txtComment: TextView
        private lateinit var recycleviewTags: RecyclerView
        lateinit var layoutManagerlang: LinearLayoutManager

        init {
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            txtUserName = itemView.findViewById<View>(R.id.txtUserName) as TextView
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            imgMore = itemView.findViewById<View>(R.id.imgMore) as ImageView
            follow = itemView.findViewById<View>(R.id.follow) as TextView
            relativeCatName = itemView.findViewById<View>(R.id.relativeCatName) as RelativeLayout
            imgCatIcon = itemView.findViewById<View>(R.id.imgCatIcon) as CircleImageView
            txtCatName = itemView.findViewById<View>(R.id.txtCatName) as TextView
            relativeContent = itemView.findViewById<View>(R.id.relativeContent) as RelativeLayout
            txtText = itemView.findViewById<View>(R.id.txtText) as HtmlTextView
            linearDownload = itemView.findViewById<View>(R.id.linearDownload) as LinearLayout
            imgViewDownload = itemView.findViewById<View>(R.id.imgViewDownload) as ImageView
            txtViewd = itemView.findViewById<View>(R.id.txtViewd) as TextView
            video_prog = itemView.findViewById<View>(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById<View>(R.id.img_done) as ImageView
            linearWhatsApp = itemView.findViewById<View>(R.id.linearWhatsApp) as LinearLayout
            linearAllShare = itemView.findViewById<View>(R.id.linearAllShare) as LinearLayout
            imgWhatsApp = itemView.findViewById<View>(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById<View>(R.id.txtWhatsApp) as TextView
            linearLike = itemView.findViewById<View>(R.id.linearLike) as LinearLayout
            imgLike = itemView.findViewById<View>(R.id.imgLike) as ImageView
            txtLike = itemView.findViewById<View>(R.id.txtLike) as TextView
            linearComment = itemView.findViewById<View>(R.id.linearComment) as LinearLayout
            imgComment = itemView.findViewById<View>(R.id.imgComment) as ImageView
            txtComment = itemView.findViewById<View>(R.id.txtComment) as TextView
        }
    }
}
