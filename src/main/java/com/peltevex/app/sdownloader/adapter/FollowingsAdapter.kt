/*
 * Shows a paged list of followed accounts in a RecyclerView, following the same flow as the
 * followers list but inflating row_followings for account rows. Items whose type is "follow"
 * become account rows and all others become loading rows. When the last row is bound, the adapter
 * marks itself loading and calls the OnLoadMoreListener. The caller appends to the shared list and
 * calls notifyDataChanged, which clears the loading flag. setMoreDataAvailable(false) stops
 * further requests, and tapping a row opens UserPostActivity for that account.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.model.FollowerModel
import com.peltevex.app.utils.GlideApp
import java.io.Serializable

class FollowingsAdapter(
    context: Activity, private val arrayList: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var activity: Activity? =
        context
    internal var screenSize = 0
    internal var loadMoreListener: OnLoadMoreListener? = null
    val TYPE_FOLLOWERS = 0
    val TYPE_LOAD = 1
    /**
     * While false, no load request is made, even when the last row is bound.
     */
    internal var isMoreDataAvailable = true
    /**
     * Guards against repeated onLoadMore calls while one page is still being fetched; only
     * notifyDataChanged resets it.
     */
    internal var isLoading: Boolean = false

    init {
        // Masks screenLayout down to its size category, one of the
        // Configuration.SCREENLAYOUT_SIZE_* constants.
        this.screenSize = activity!!.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return if (viewType == TYPE_FOLLOWERS) {
            // Account rows use the row_followings layout but the FollowersHolder class, so that
            // layout must contain txtFollowerName, imgPlayer and user_layout, or the casts in the
            // holder fail.
            val view = inflater.inflate(R.layout.row_followings, parent, false)
            FollowersHolder(view)
        } else {
            val view = inflater.inflate(R.layout.row_load, parent, false)
            LoadHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast runs for loading rows too, so every list entry must be a DPFollower, including
        // the ones that render as loading rows.
        val follower = arrayList[position] as FollowerModel.DPFollower
        // Request the next page once the last row is bound
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading) {
            // For a list of 10, binding position 9 meets 9 >= 9 and, with a listener set, starts a
            // load. Binding position 8 does not.
            if (loadMoreListener != null) {
                // Marked before calling out so that a listener which reloads synchronously still
                // ends with isLoading cleared by notifyDataChanged.
                isLoading = true
                loadMoreListener!!.onLoadMore()
            }
        }
        if (getItemViewType(position) == TYPE_FOLLOWERS) {
            (holder as FollowersHolder).bindData(follower, activity!!)
            holder.itemView.tag = position
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "follow" selects an account row; anything else, including null,
        // selects the loading row.
        val follower = arrayList[position] as FollowerModel.DPFollower
        return if (follower.type == "follow") {
            TYPE_FOLLOWERS
        } else {
            TYPE_LOAD
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    inner class FollowersHolder(rowView: View) :
        RecyclerView.ViewHolder(rowView) {
        var txtUserFullName: TextView
        var imgUser: ImageView
        var user_layout: LinearLayout
        init {
            txtUserFullName = rowView.findViewById(R.id.txtFollowerName) as TextView
            imgUser = rowView.findViewById(R.id.imgPlayer) as ImageView
            user_layout = rowView.findViewById(R.id.user_layout) as LinearLayout
        }

        /**
         * Loads the avatar through Glide at immediate priority, falling back to the placeholder
         * drawable on error and showing it until the image arrives.
         */
        internal fun bindData(follow: FollowerModel.DPFollower, activity: Activity) {
            GlideApp.with(activity)
                .load(follow.followerImage)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgUser)

            txtUserFullName.setText(follow.followerName)

            // Each bind sets a fresh click listener capturing this item, so recycled rows never
            // open a previous account.
            user_layout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    val intent = Intent(activity, UserPostActivity::class.java)
                    intent.putExtra("categoryId", 0);
                    intent.putExtra("categoryImage", follow.followerImage);
                    intent.putExtra("categoryName", follow.followerName);
                    // followerId must be Serializable, otherwise this cast throws
                    // ClassCastException on tap.
                    intent.putExtra("uploadedBy", follow.followerId as Serializable);
                    intent.putExtra("whereFrom", 0)
                    activity.startActivity(intent)
                }

            })
        }
    }

    internal class LoadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Opens a titleless CommonDialog whose positive button dismisses it and whose negative
     * callback does nothing.
     */
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?) {

        val dialog = CommonDialog(
            context, title, message, null, null, true,
            showNeg = false,
            showSave = false
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        /**
         * Tapping outside the dialog does not close it.
         */
        dialog.setCanceledOnTouchOutside(false)

        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
            }

        })

        /**
         * Clears the window background so only the dialog's own layout is drawn.
         */
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /**
     * Redraws the whole list after new items are added and unblocks the next load request.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Replaces any previously set listener; only one is kept.
     */
    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

}
