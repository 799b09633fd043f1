/*
 * Shows user search results in a RecyclerView. Every row is inflated from row_followers into a
 * FollowersHolder, which loads the user's avatar with Glide, shows the name, and opens
 * UserPostActivity when tapped. Each list element is cast to UserSearch.AccountSearch. Only
 * elements whose type is "user" get bound. The loading flags and the load-more listener are only
 * stored here, and notifyDataChanged clears isLoading after a full refresh.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import com.peltevex.app.sdownloader.UserPostActivity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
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
import com.peltevex.app.sdownloader.model.UserSearch
import com.peltevex.app.utils.GlideApp

public class SearchUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val TYPE_USERS = 0
    val TYPE_LOAD = 1

    private val arrayList: List<Any>

    internal var isLoading: Boolean = false
    internal var isMoreDataAvailable = true

    internal var loadMoreListener: OnLoadMoreListener? = null

    var activity: Activity? = null

    internal var screenSize: Int = 0


    constructor(context: Activity, arrayList: List<Any>) {
        this.activity = context
        this.arrayList = arrayList
        // Masking screenLayout keeps only the screen size class bits, such as
        // SCREENLAYOUT_SIZE_LARGE, and drops the other layout flags.
        screenSize = activity!!.getResources().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }


    /**
     * viewType is ignored, so TYPE_LOAD rows also get a FollowersHolder; onBindViewHolder then
     * leaves them unbound.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var rowView: View? = null
        rowView = LayoutInflater.from(activity).inflate(R.layout.row_followers, parent, false)
        return FollowersHolder(rowView)
    }


    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast runs before the type check, so every element must be an AccountSearch,
        // including load rows; any other object throws ClassCastException.
        val users = arrayList[position] as UserSearch.AccountSearch

        if (getItemViewType(position) == TYPE_USERS) {
            (holder as FollowersHolder).bindData(users, activity!!)
            // Tags the row view with its adapter position at bind time.
            holder.itemView.setTag(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val `object` = arrayList[position] as UserSearch.AccountSearch
        // A type of "user" gives TYPE_USERS (0); any other value, including null, gives TYPE_LOAD
        // (1).
        return if (`object`.getType() == "user") TYPE_USERS else TYPE_LOAD
    }


    inner class FollowersHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {
        var imgUser: ImageView
        var txtUserFullName: TextView
        var user_layout: LinearLayout

        init {
            imgUser = rowView.findViewById(R.id.imgPlayer) as ImageView
            txtUserFullName = rowView.findViewById(R.id.txtFollowerName) as TextView
            user_layout = rowView.findViewById(R.id.user_layout) as LinearLayout
        }


        internal fun bindData(users: UserSearch.AccountSearch, activity: Activity) {
            // The placeholder shows while loading and again if the load fails;
            // DiskCacheStrategy.ALL caches both the source and the resized image on disk.
            GlideApp.with(activity).load(users.userImage).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgUser)
            txtUserFullName.text = users.userName

            user_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The user's image, name and id are sent under the category-named keys, and
                    // categoryId and whereFrom are fixed at 0.
                    val intent = Intent(activity, UserPostActivity::class.java)
                    intent.putExtra("categoryId", 0)
                    intent.putExtra("categoryImage", users.userImage)
                    intent.putExtra("categoryName", users.userName)
                    intent.putExtra("uploadedBy", users.userId)
                    intent.putExtra("whereFrom", 0)
                    activity.startActivity(intent)

                }
            })
        }
    }

    class LoadHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView) {
        }
    }

    /**
     * Shows a title-less CommonDialog on a transparent window. Touching outside does not cancel
     * it; only the positive button dismisses it.
     */
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?) {
        lateinit var dialog: CommonDialog
        dialog = CommonDialog(context, title, message, null, null, true, false, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {

            }

        })
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.show()
    }


    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /**
     * Redraws the whole list first, then clears isLoading.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * Item ids are just positions, so an item's id changes whenever items before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
