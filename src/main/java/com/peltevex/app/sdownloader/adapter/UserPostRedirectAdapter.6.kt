package com.peltevex.app.sdownloader.adapter

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.shimmer.ShimmerFrameLayout
import de.hdodenhof.circleimageview.CircleImageView
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction
import org.sufficientlysecure.htmltextview.HtmlTextView

class UserPostRedirectAdapter(private val arrayList: List<Any?>) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Flips the liked state and moves the count by one in the matching direction, then redraws
     * only that row. The item at position must be an ActionHelp, or the cast throws. Calling it
     * twice with the same flag shifts the count twice, e.g. a count of 5 liked twice becomes 7.
     */
    fun setLike(position: Int, like:Boolean){
        var actionHelp:ActionHelp = arrayList.get(position) as ActionHelp
        actionHelp.isLike=like
        if(like){
            actionHelp.like = actionHelp.like+1
        }else{
            actionHelp.like = actionHelp.like-1
        }
        // Rebinding just this position keeps the rest of the list and its scroll state untouched.
        notifyItemChanged(position)
    }



    interface OnLoadMoreListener {
        fun onLoadMore()
    }
    interface KamaoListaner {
        fun kmaijLo()
    }

    /**
     * The title-less window feature must be requested before show(), which builds the dialog's
     * decor; requesting it afterwards throws.
     */
    fun showAlert_Dialog(context: Context?, title: String, message: String, status: Boolean?) {
        val commonDialog =
            CommonDialog(context!!, title, message, null, null, true)
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps are ignored, so the confirm button is the only way to close this alert.
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun clickYes(dialog: Dialog?) {
                commonDialog.dismiss()
            }

            override fun clickNo(dialog: Dialog?) {}
        })
        val window = commonDialog.window
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default framed panel. The window is non-null here because the dialog has been
        // constructed.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        commonDialog.show()
    }
    /**
     * Shows a one-item vertical popup anchored to view; choosing Report opens an email composer
     * addressed to support with the post's video URL attached in the query.
     */
    fun showAlert_DialogReport(context: Context?, title: String, message: String, actionHelp: ActionHelp,view:ImageView) {
        val textColor: Int = Color.BLACK
       // This sets the default text color globally for QuickAction, so it also affects popups
       // built elsewhere after this call.
       QuickAction.setDefaultTextColor(textColor)
        val reportDialog =
            ActionItem(1, "Report", R.drawable.ic_report_black_24dp)
        // Non-sticky means the popup dismisses itself once the item is tapped.
        reportDialog.setSticky(false)

        // create QuickAction. Use HORIZONTAL or VERTICAL orientation
        val quickAction = QuickAction(context!!, QuickAction.VERTICAL)
        quickAction.addActionItem(reportDialog)

        //set listener for action item clicked
        quickAction
            .setOnActionItemClickListener(object : QuickAction.OnActionItemClickListener {
                override fun onItemClick(quickAction: QuickAction?, pos: Int, actionId: Int) {
                    //here we can filter which action item was clicked with pos or actionId parameter
                    if (actionId == ActionItem.ACTION_ID_DEFAULT) {

                        run {

                                try {
                            // The subject and attachment values pass through Uri.encode so spaces,
                            // '&' or '?' in the app name or video URL cannot split the mailto
                            // query into extra fields.
                            val mailto =
                                "mailto:" + "support@app.example" +
                                        "?cc=" + "" +
                                        "&subject=" + Uri.encode("Complaint for" +         context.getString(R.string.app_name)
                                    + " Video") +
                                        "&body=" + Uri.encode("Hi, ")+"&attachment="+ Uri.encode(actionHelp.getVideoUrl())

                            val emailIntent = Intent(Intent.ACTION_SENDTO)
                            emailIntent.data = Uri.parse(mailto)

                            // The inner catch covers only the case where no activity handles
                            // ACTION_SENDTO; the outer catch swallows any other failure while
                            // building or parsing the mailto URI, so a tap on Report never throws
                            // out of the popup listener.
                            try {
                                context.startActivity(emailIntent)
                            } catch (e: ActivityNotFoundException) {
                                //TODO: Handle case where no email app is available
                            }
                                } catch (e: Exception) {

                                }

                            }

                    }
                }

            })

        quickAction.show(view)
    }

    /**
     * Placeholder row shown while content loads; bindData only restarts the shimmer and ignores
     * its arguments.
     */
    inner class loadTypeViewHolder(itemView: View) : ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout
        internal fun bindData(actionHelp: ActionHelp, id: Int, position: Int) {
            shimmer_view_container.startShimmer()
        }


        init {
            shimmer_view_container = itemView.findViewById(R.id.shimmer_view_container) as ShimmerFrameLayout
        }
    }
    /**
     * Holds every view of a text post row. Each lookup is cast without a null check, so the
     * inflated layout must contain all of these ids or construction fails.
     */
    inner class TextTypeViewHolder(itemView: View) : ViewHolder(itemView) {
        var recycleviewTags: RecyclerView
        internal var user_layout:LinearLayout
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
        internal var video_prog: CircleProgressBar
        internal var img_done: ImageView
        internal var linearWhatsApp: LinearLayout
        internal var linearAllShare: LinearLayout
        internal var imgWhatsApp: ImageView
        internal var txtWhatsApp: TextView
        /**
         * Unlike the other views these two are never looked up here and stay null until assigned
         * elsewhere.
         */
        internal var imgViewd: ImageView? = null
        internal var linearViewd: LinearLayout? = null

        internal var linearLike: LinearLayout
        internal var imgLike: ImageView
        internal var txtLike: TextView

        internal var linearComment: LinearLayout
        internal var imgComment: ImageView
        internal var txtComment: TextView

        lateinit var layoutManagerlang: LinearLayoutManager
        val tagListAdapter: TagListAdapter? = null

        init {
            recycleviewTags = itemView.findViewById(R.id.recycleviewTags) as RecyclerView
            user_layout= itemView.findViewById(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById(R.id.imgUser) as CircleImageView;
            txtUserFullName = itemView.findViewById(R.id.textUserFullName) as TextView

            textUserStatus = itemView.findViewById(R.id.textUserStatus) as TextView
            txtUserName = itemView.findViewById(R.id.txtUserName) as TextView
            imgMore = itemView.findViewById(R.id.imgMore) as ImageView
            follow = itemView.findViewById(R.id.follow) as TextView
            relativeCatName = itemView.findViewById(R.id.relativeCatName) as RelativeLayout
            imgCatIcon = itemView.findViewById(R.id.imgCatIcon) as CircleImageView
            txtCatName = itemView.findViewById(R.id.txtCatName) as TextView
            relativeContent = itemView.findViewById(R.id.relativeContent) as RelativeLayout
            txtText =  itemView.findViewById(R.id.txtText) as HtmlTextView

            linearDownload = itemView.findViewById(R.id.linearDownload) as LinearLayout
            imgViewDownload = itemView.findViewById(R.id.imgViewDownload) as ImageView
            txtViewd = itemView.findViewById(R.id.txtViewd) as TextView
            video_prog = itemView.findViewById(R.id.video_prog) as CircleProgressBar
            img_done = itemView.findViewById(R.id.img_done) as ImageView

            linearWhatsApp = itemView.findViewById(R.id.linearWhatsApp) as LinearLayout
            linearAllShare = itemView.findViewById(R.id.linearAllShare) as LinearLayout
            imgWhatsApp = itemView.findViewById(R.id.imgWhatsApp) as ImageView
            txtWhatsApp = itemView.findViewById(R.id.txtWhatsApp) as TextView

            linearLike = itemView.findViewById(R.id.linearLike) as LinearLayout
            imgLike = itemView.findViewById(R.id.imgLike) as ImageView
            txtLike = itemView.findViewById(R.id.txtLike) as TextView

            linearComment = itemView.findViewById(R.id.linearComment) as LinearLayout
            imgComment = itemView.findViewById(R.id.imgComment) as ImageView
            txtComment = itemView.findViewById(R.id.txtComment) as TextView
        }
    }

}
