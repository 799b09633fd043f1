/*
 * Shows a list of comments in a RecyclerView, with one row layout for comment items and another
 * for the loading indicator, and asks for more data as the user scrolls. Every list item is cast
 * to CommentM, and its type field picks the row layout. Binding the last position while more data
 * is available and no load is running sets isLoading and calls the OnLoadMoreListener. The caller
 * then adds items and calls notifyDataChanged, which clears isLoading so the next end-of-list bind
 * can fire again. setMoreDataAvailable(false) stops further requests.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.CommentM
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.utils.Common

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import retrofit2.Call

class CommentAdapter( context: Activity,private val arrayList: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mContext: Activity? = context
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        return if (viewType == TYPE_COMMENT) {
            val viewComment: View = layoutInflater.inflate(R.layout.row_view_comment, viewGroup, false)
            CommentViewHolder(viewComment)
        } else {
            val inflate: View = layoutInflater.inflate(R.layout.row_load, viewGroup, false)
            LoadHolder(inflate)
        }
    }
    /**
     * Casts the item before checking its view type, so loading rows must also be CommentM objects.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val comment = arrayList[position] as CommentM
        mposition = position
        // random avatar drawable named img_0 .. img_4
        val img="img_"+Random().nextInt(5)
        // Looks up the drawable id by its name, so a new random avatar is picked on every bind,
        // including when a recycled row is bound again.
        val image=mContext!!.resources.getIdentifier(img,"drawable",mContext!!.packageName)
        // With 10 items, binding position 9 fires the request. The isLoading flag blocks more
        // calls until notifyDataChanged runs.
        if (mposition >= itemCount - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true
                loadMoreListener!!.onLoadMore()
            }
        }
        if (getItemViewType(position) == TYPE_COMMENT) {
            (viewHolder as CommentViewHolder).bindData(comment,image,mposition)
            viewHolder.itemView.tag = position
        }
    }

    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /**
     * Resets isLoading after the refresh, which re-enables the end-of-list trigger in
     * onBindViewHolder.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    fun setLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        loadMoreListener = onLoadMoreListener
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "comment" gives a comment row; any other type value gives the
        // loading row.
        return if ((arrayList[position] as CommentM).type == "comment") TYPE_COMMENT else TYPE_LOAD
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Builds a CommonDialog with no title bar and a transparent window background that cannot be
     * closed by touching outside it. Its button handling goes to ShowAlertDialogButtonListener.
     */
    fun showAlert_Dialog(
        context: Context?,
        title: String,
        message: String,
        status: Boolean?
    ) {
        val cdd: CommonDialog = CommonDialog(context!!, title, message, null, null, true)
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE)
        cdd.setCanceledOnTouchOutside(false)
        cdd.setListener(ShowAlertDialogButtonListener(cdd))
        cdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cdd.show()
    }

    inner class CommentViewHolder  (itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var imgUser: ImageView = itemView.findViewById(R.id.imgUser)
        internal var txtUserName: TextView = itemView.findViewById(R.id.txtUserName)
        internal var txtMessage: TextView = itemView.findViewById(R.id.txtMessage)
        internal var txtDate: TextView = itemView.findViewById(R.id.txtDate)

        internal fun bindData( commentM: CommentM, img: Int, mposition: Int) {
           imgUser.setImageResource(img)
            txtUserName.text=commentM.nameuser
            txtMessage.text=commentM.commentuser
            // Expects timestamps such as 2000-01-01T12:30:00, parsed in the US locale. If parsing
            // fails, startDate stays null and the date text is left empty.
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            var startDate: Date? = null
            try {
                startDate = df.parse(commentM.date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Uses the device's default locale, so day and month names follow the system language.
            val newDateFormat = SimpleDateFormat("EEE, d MMM yyyy")
            val formattedDate: String = if (startDate != null) newDateFormat.format(startDate) else ""
            txtDate.text=formattedDate
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    class LoadHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
    companion object {
        val TYPE_COMMENT = 0
        var TYPE_LOAD = 1
            private set
        val mypreference = Common.pref_name
    }

    /**
     * Starts as true, so the first bind of the last row can request more data before any call to
     * setMoreDataAvailable.
     */
    internal var isMoreDataAvailable: Boolean = true
    internal var isLoading = false
    internal var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Opens the preference file named by Common.pref_name when the adapter is created.
     */
    internal var sharedpreferences: SharedPreferences = context.getSharedPreferences(
        mypreference,
        Context.MODE_PRIVATE
    )
    private val mAPIService: ApiInterface = ApiUtils.getAPIService(context)
    internal var cd: ConnectionDetector = ConnectionDetector(context)
    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    internal lateinit var call: Call<String>
    internal var mposition: Int = 0
}
