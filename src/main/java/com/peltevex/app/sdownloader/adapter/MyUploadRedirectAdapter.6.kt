package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.sdownloader.MyUploadActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.shimmer.ShimmerFrameLayout
import com.peltevex.app.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyUploadRedirectAdapter
internal constructor(
    private val mAPIService: ApiInterface?,
    recyclerView: RecyclerView,
    arrayList: MutableList<Any?>?,
    context: Activity?,
    type: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    // This is the caller's list object, assigned and not copied, so removals here change the
    // caller's list too.
    private val arrayList: MutableList<Any?>
    private val mContext: Activity?
    lateinit var call: Call<String>
    // The type given to the constructor is stored here.
    private var type: String?
    private var connectionDetector: ConnectionDetector

    // Sends the encrypted delete request for the post and removes it from the list on success.
    private fun delete(actionHelp: ActionHelp, position: Int) {
        var progressDialog: ProgressDialog? = null
        if (progressDialog == null) {
            progressDialog = ProgressDialog(mContext)
            progressDialog.setMessage(mContext!!.getString(R.string.loading))
            progressDialog.setIndeterminate(true)
            // The dialog cannot be cancelled by the user, so every branch below must dismiss it
            // before showing an alert.
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        }
        progressDialog.show()
        // When offline, no request is sent and the dialog is closed at once.
        if (connectionDetector.isConnectingToInternet) {
            val jRequest = JSONObject()
            try {
                // The request names the post by its id and the device by the registration id from
                // Utils.
                jRequest.put("generalInfoId", actionHelp.id)

                jRequest.put("regId", Utils(mContext!!).getRegIdVdo())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                // The body carries the encrypted JSON text, not plain JSON, under a JSON media
                // type. If encryption throws, body stays null and is still passed to deletePost.
                body = RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(
                        jRequest.toString(), mContext
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The request is kept in the call property, so it always holds the most recent delete
            // request.
            call = mAPIService!!.deletePost(body)
            call.enqueue(object : Callback<String> {
                override fun onResponse(
                    callback: Call<String>,
                    response: Response<String>
                ) {
                    // mContext is fixed at construction, so this only guards against a null
                    // activity passed in, not one that has since finished.
                    if (mContext != null) {
                        if (response.code() == 200) {
                            val s = response.body()!!.toString()
                            try {
                                var `object`: JSONObject? = null
                                try {
                                    // The 200 reply is itself encrypted and must be decrypted
                                    // before it can be parsed as JSON.
                                    `object` = JSONObject(
                                        Crypto.Decrypt(s, mContext)
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // The decrypted reply must carry a boolean "status". When it is
                                // false, the text shown comes from its "message" field.
                                if (`object`!!.getBoolean("status")) {
                                    if (progressDialog.isShowing) {
                                        progressDialog.dismiss()
                                    }
                                    // position is the one captured when delete was called.
                                    // removeAt shifts every later item down by one.
                                    arrayList.removeAt(position)
                                    notifyItemRemoved(position)
                                    // Every row is rebound after the removal, so later rows pick
                                    // up their new positions.
                                    notifyDataSetChanged()
                                    // When the list becomes empty, the activity is told to refresh
                                    // instead of leaving a blank list.
                                    if (arrayList.isEmpty()) {
                                        MyUploadActivity.Companion.lastItemRemovedRefresh()
                                    }
                                } else {
                                    if (progressDialog.isShowing) {
                                        progressDialog.dismiss()
                                    }
                                    showAlert_Dialog(
                                        mContext,
                                        mContext!!.getString(R.string.something_wrong),
                                        `object`.getString("message"), false
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (response.code() == 404) {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            showAlert_Dialog(
                                mContext,
                                mContext!!.getString(R.string.something_wrong),
                                mContext!!.getString(R.string.check_internet_try_later), false
                            )
                        } else {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            try {
                                // The error body is read and parsed, but the alert always uses the
                                // fixed strings. A body that is not JSON ends in the catch, and no
                                // alert is shown.
                                val s = response.errorBody()!!.string()
                                val `object` = JSONObject(s)
                                showAlert_Dialog(
                                    mContext,
                                    mContext!!.getString(R.string.something_wrong),
                                    mContext!!.getString(R.string.check_internet_try_later), false
                                )
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Called for transport errors, with no HTTP response, so only the generic message
                // is available.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    showAlert_Dialog(
                        mContext,
                        mContext!!.getString(R.string.something_wrong),
                        mContext!!.getString(R.string.check_internet_try_later), false
                    )
                }
            })
        } else {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            showAlert_Dialog(
                mContext,
                mContext!!.getString(R.string.something_wrong),
                mContext!!.getString(R.string.check_internet_try_later), false
            )
        }
    }

    interface KamaoListaner {
        fun kmaijLo()
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    // Holder for the loading placeholder row. bindData ignores its arguments and only starts the
    // shimmer.
    inner class loadTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout

        init {
            shimmer_view_container = itemView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout
        }

        internal fun bindData(
            actionHelp: ActionHelp,
            id: Int,
            position: Int
        ) {
            // The shimmer starts on each bind, so a recycled placeholder animates again.
            shimmer_view_container.startShimmer()
        }
    }

    // Holder for a text post row. All child views are looked up once, when the holder is created.
    inner class TextTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var recycleviewTags: RecyclerView
        internal var user_layout: LinearLayout
            private set
        private var imgUser: CircleImageView
        private var txtUserFullName: TextView
        private var textUserStatus: TextView
        private var txtUserName: TextView
        private var imgMore: ImageView
        private var follow: TextView
        private var relativeCatName: RelativeLayout
        private var imgCatIcon: CircleImageView
        private var txtCatName: TextView
        private var relativeContent: RelativeLayout
        private var txtText: HtmlTextView
        private var linearDownload: LinearLayout
        private var imgViewDownload: ImageView
        private var txtViewd: TextView
        private var video_prog: CircleProgressBar
        private var img_done: ImageView
        private var linearWhatsApp: LinearLayout
        private var linearAllShare: LinearLayout
        private var imgWhatsApp: ImageView
        private var txtWhatsApp: TextView
        private var linearLike: LinearLayout
        private var imgLike: ImageView
        private var txtLike: TextView
        private var linearComment: LinearLayout
        private var imgComment: ImageView
        private var txtComment: TextView
        private lateinit var imgViewd: ImageView
        private lateinit var linearViewd: LinearLayout
        lateinit var layoutManagerlang: LinearLayoutManager
        private lateinit var tagListAdapter: TagListAdapter

        init {
            recycleviewTags = itemView.findViewById<View>(R.id.recycleviewTags) as RecyclerView
            user_layout = itemView.findViewById<View>(R.id.user_layout) as LinearLayout
            imgUser = itemView.findViewById<View>(R.id.imgUser) as CircleImageView
            txtUserFullName = itemView.findViewById<View>(R.id.txtUserFullName) as TextView
            textUserStatus = itemView.findViewById<View>(R.id.textUserStatus) as TextView
            txtUserName = itemView.findViewById<View>(R.id.txtUserName) as TextView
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

    // View type codes that compare against item types. TYPE_LOAD marks the loading placeholder
    // row.
    companion object {
        var TEXT_TYPE = 1
            private set
        var IMAGE_TYPE = 1
            private set
        var VIDEO_TYPE = 2
            private set
        var GIF_TYPE = 3
            private set
        val TYPE_STATUS = 0
        var TYPE_LOAD = 4
            private set
        val mypreference = "mypref"
    }

    // Both context and arrayList must be non-null, or construction throws right away.
    init {
        this.mContext = context
        this.arrayList = arrayList!!
        this.type = type
        // The connectivity check is built once from the activity and reused for every delete.
        connectionDetector = ConnectionDetector(mContext!!)
    }
}
