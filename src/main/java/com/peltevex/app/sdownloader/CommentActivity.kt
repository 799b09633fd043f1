/*
 * Shows the comments for the item given by the "generalInfoId" extra and lets the user post a new
 * one. onCreate wires the views and loads page 1 through commentList. That method clears the list,
 * sends an encrypted JSON request, decrypts the reply, and either rebuilds the adapter with the
 * parsed comments or shows a no-data message. The adapter's load-more hook raises index and calls
 * loadMore, which appends a placeholder and then the next page. submitComent posts the text and,
 * when the reply decrypts and parses, resets index and reloads from page 1.
 */
package com.peltevex.app.sdownloader

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.adapter.CommentAdapter
import com.peltevex.app.sdownloader.model.CommentM
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.CommentCounter
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to this in onCreate and used as the Context for the API service, connection check,
     * encryption and adapter.
     */
    internal lateinit var activity: AppCompatActivity
    internal lateinit var cd: ConnectionDetector
    private lateinit var mAPIService: ApiInterface
    /**
     * One field shared by the list, load-more and submit requests, so it holds whichever was
     * started last; onRefresh and onStop cancel only that call.
     */
    internal var call: Call<String>? = null
    internal lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Typed as Any but filled only with CommentM entries. Each is tagged "comment" for a real row
     * or "load" for the placeholder that loadMore appends while a page is in flight.
     */
    internal lateinit var commentLists: ArrayList<Any>
    internal lateinit var commentAdapter: CommentAdapter
    internal lateinit var sharedpreferences: SharedPreferences
    /**
     * Read from the "generalInfoId" intent extra, defaulting to 0, and sent with every list and
     * submit request.
     */
    internal var generalInfoId=0
    internal lateinit var imgClose: ImageView
    internal lateinit var imgCommentSend: ImageView
    internal lateinit var edtComment: EditText
    /**
     * Read from the "whereFrom" extra and only passed on to CommentCounter after a non-empty load.
     */
    internal var whereFrom=0
    /**
     * Page number sent as pageStart; it starts at 1 and is reset to 1 by onRefresh and after a
     * posted comment.
     */
    internal var index = 1
    /**
     * Holds the "status" flag of the last submit reply; the reload after posting does not depend
     * on it.
     */
    internal var commentStatus: Boolean? = false

    companion object {
        /**
         * Name of the SharedPreferences file that onCreate opens in private mode.
         */
        val mypreference = Common.pref_name
    }
    /**
     * The adapter must exist before commentList runs, because commentList clears commentLists and
     * notifies commentAdapter before any request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        sharedpreferences = getSharedPreferences(mypreference,Context.MODE_PRIVATE)
        activity=this
        mAPIService = ApiUtils.getAPIService(activity)
        cd = ConnectionDetector(activity)
        generalInfoId=intent.getIntExtra("generalInfoId",0)
        whereFrom=intent.getIntExtra("whereFrom",0)


        imgClose=findViewById(R.id.imgClose)
        // Closing goes through onBackPressed, which finishes this activity directly.
        imgClose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        edtComment=findViewById(R.id.edtComment)
        imgCommentSend=findViewById(R.id.imgCommentSend)
        imgCommentSend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // trim().isBlank() rejects empty and whitespace-only text, so "   " shows the
                // toast and sends nothing.
                if(!edtComment.text.trim().isBlank()) {
                    submitComent()
                }else{
                    Toast.makeText(activity,resources.getString(R.string.pleasewritecomment),Toast.LENGTH_SHORT).show()
                }
            }
        })
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView!!.setHasFixedSize(true)
        commentLists = ArrayList<Any>()
        layoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        // This first adapter is not attached to recyclerView; it only serves the notify calls
        // until the first non-empty load attaches a fresh adapter.
        commentAdapter = CommentAdapter(activity!!, commentLists!!)
        val swipeRefresh = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(this)
        // The first load always asks for page 1, since index starts at 1.
        commentList(index)
    }
    fun commentList(indexx: Int) {
        // The spinner is shown and the old rows removed before the request, so a refresh never
        // shows stale comments next to new ones.
        val swipe_refresh_layout = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipe_refresh_layout.isRefreshing = true
        commentLists.clear()
        commentAdapter.notifyDataSetChanged()
        if (cd!!.isConnectingToInternet()) {
            // mainLinear stays hidden until one of the completion branches calls enableView.
            disableView()
            val jRequest = JSONObject()
            try {
                jRequest.put("generalInfoId", generalInfoId)
                jRequest.put("pageStart", indexx)
                // The page size of 40 is fixed. Page 2 therefore asks the server for the next 40
                // after the first 40, if the server counts pages from 1.
                jRequest.put("pageSize", 40)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                        Crypto.Encrypt(jRequest.toString(), activity!!))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            call = mAPIService!!.commentList(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (activity == null) { return }
                    if (response.code() == 200) {
                        var responseJson: JSONObject? = null
                        try {
                            // The body arrives as a String and is decrypted before parsing, so the
                            // reply text is never read as plain JSON.
                            val stringResponse = response.body()!!.toString()
                            try {
                                // A decrypt or parse failure is passed on as a JSONException,
                                // which the JSONException catch below handles.
                                responseJson = JSONObject(Crypto.Decrypt(stringResponse, activity!!))
                            } catch (e: Exception) {
                                throw JSONException(e.message)
                            }
                            // When status is false, the list stays hidden and the server's
                            // "message" text is shown instead.
                            val status = responseJson!!.getBoolean("status")
                            if (status) {
                                val comments = responseJson.getJSONArray("comments")
                                val commentsLength = comments.length()
                                // getInt and getString throw JSONException when a field is
                                // missing. One bad entry therefore aborts the whole load and shows
                                // the exception text through the catch below.
                                for (i in 0 until commentsLength) {

                                    val jsonObject = comments.getJSONObject(i)
                                    val regIdfromApi = jsonObject.getInt("regId")
                                    val nameuser = jsonObject.getString("userName")
                                    val userImage = jsonObject.getString("userImage")
                                    val date = jsonObject.getString("commentDate")
                                    val commentuser = jsonObject.getString("commentByUser")
                                    var commentObject = CommentM("comment")
                                    commentObject.setNameuser(nameuser)
                                    commentObject.setUserImage(userImage)
                                    commentObject.setDate(date)
                                    commentObject.setCommentuser(commentuser)
                                    commentLists!!.add(commentObject)
                                }
                                // status true with an empty "comments" array shows the no-comment
                                // text rather than an empty list.
                                if (commentLists!!.isEmpty()) {
                                    recyclerView!!.visibility = View.GONE
                                    val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                                    noData.visibility = View.VISIBLE
                                    val nodata = findViewById<View>(R.id.nodata) as TextView
                                    nodata.text = getString(R.string.there_is_no_coment)
                                } else {
                                    // Receives the activity, whereFrom, the "position" extra
                                    // (default 0), the reply's "totalComment" and generalInfoId. A
                                    // reply without "totalComment" throws here and ends in the
                                    // JSONException branch.
                                    CommentCounter(activity, whereFrom,intent.getIntExtra("position",0),responseJson!!.getInt("totalComment"),generalInfoId)
                                    recyclerView!!.visibility = View.VISIBLE
                                    val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                                    noData.visibility = View.GONE
                                    // Each successful load builds a new layout manager and
                                    // adapter, so the load-more listener is always attached to the
                                    // adapter that is on screen.
                                    layoutManager = LinearLayoutManager(activity!!)
                                    recyclerView!!.layoutManager = layoutManager
                                    recyclerView!!.setItemViewCacheSize(50)
                                    commentAdapter = CommentAdapter(activity!!, commentLists!!)

                                    commentAdapter!!.setLoadMoreListener(object : CommentAdapter.OnLoadMoreListener {
                                        override fun onLoadMore() {
                                            // Posting defers the page bump and loadMore until the
                                            // current RecyclerView callback returns. Inserting the
                                            // placeholder in the middle of a scroll or layout pass
                                            // would make RecyclerView throw.
                                            recyclerView!!.post(Runnable {
                                                // Example: after page 1 is shown, the first
                                                // load-more call makes index 2 and requests
                                                // pageStart 2; a refresh sets index back to 1.
                                                index += 1
                                                loadMore(index)
                                            })
                                        }
                                    })
                                    recyclerView!!.setHasFixedSize(true)
                                    recyclerView!!.adapter = commentAdapter
                                    commentAdapter.notifyDataChanged()
                                }
                            } else {
                                recyclerView!!.visibility = View.GONE
                                val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                                noData.visibility = View.VISIBLE
                                val nodata = findViewById<View>(R.id.nodata) as TextView
                                nodata.text = responseJson.getString("message")
                            }
                        } catch (e: JSONException) {
                            recyclerView!!.visibility = View.GONE
                            val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                            noData.visibility = View.VISIBLE
                            val nodata = findViewById<View>(R.id.nodata) as TextView
                            nodata.text = e.message
                        }
                        // Reached after both the parsed result and the JSONException branch, so
                        // the spinner stops and mainLinear returns in either case.
                        val swipeRefresh = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
                        swipeRefresh.isRefreshing = false
                        enableView()
                    } else if (response.code() == 404) {
                        val swipeRefresh = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
                        swipeRefresh.isRefreshing = false
                        enableView()
                        recyclerView!!.visibility = View.GONE
                        val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                        noData.visibility = View.VISIBLE
                        val nodata = findViewById<View>(R.id.nodata) as TextView
                        nodata.text = getString(R.string.check_internet_try_later)
                    } else {
                        val swipeRefresh = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
                        swipeRefresh.isRefreshing = false
                        enableView()
                        try {
                            // The error body is parsed only to reach a catch branch; all three
                            // branches show the same connection message.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            recyclerView!!.visibility = View.GONE
                            val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                            noData.visibility = View.VISIBLE
                            val nodata = findViewById<View>(R.id.nodata) as TextView
                            nodata.text = getString(R.string.check_internet_try_later)
                        } catch (e: JSONException) {
                            recyclerView!!.visibility = View.GONE
                            val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                            noData.visibility = View.VISIBLE
                            val nodata = findViewById<View>(R.id.nodata) as TextView
                            nodata.text = getString(R.string.check_internet_try_later)
                        } catch (e: Exception) {
                            recyclerView!!.visibility = View.GONE
                            val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                            noData.visibility = View.VISIBLE
                            val nodata = findViewById<View>(R.id.nodata) as TextView
                            nodata.text = getString(R.string.check_internet_try_later)
                        }
                    }
                }

                // Network failures and cancelled calls both land here and show the connection
                // message.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    val swipeRefresh = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
                    swipeRefresh.isRefreshing = false
                    enableView()
                    recyclerView!!.visibility = View.GONE
                    val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
                    noData.visibility = View.VISIBLE
                    val nodata = findViewById<View>(R.id.nodata) as TextView
                    nodata.text = getString(R.string.check_internet_try_later)
                }
            })

        } else {
            // Offline, no request is made; the spinner stops and the connection message replaces
            // the list.
            val swipeRefresh = findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
            swipeRefresh.isRefreshing = false
            enableView()
            recyclerView!!.visibility = View.GONE
            val noData = findViewById<View>(R.id.ll_nodata) as LinearLayoutCompat
            noData.visibility = View.VISIBLE
            val nodata = findViewById<View>(R.id.nodata) as TextView
            nodata.text = getString(R.string.check_internet_try_later)
        }
    }
    internal fun loadMore(indexx: Int) {
        // The placeholder goes in before the request so the adapter can show a loading row at the
        // bottom. It is removed again only when a 200 reply with status true arrives.
        commentLists!!.add(CommentM("load"))
        commentAdapter!!.notifyItemInserted(commentLists!!.size - 1)
        // Unlike commentList, this path neither hides mainLinear nor touches the spinner.
        if (cd!!.isConnectingToInternet()) {
            val jRequest = JSONObject()
            try {
                jRequest.put("generalInfoId", generalInfoId)
                jRequest.put("pageStart", indexx)
                jRequest.put("pageSize", 40)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        Crypto.Encrypt(
                                jRequest.toString(),
                                activity!!
                        )
                )
            } catch (e: Exception) {
            }

            call = mAPIService!!.commentList(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Only a 200 reply that decrypts, parses and has status true changes the list;
                    // every other outcome leaves it as it is.
                    if (response!!.code() == 200) {
                        var responseJson: JSONObject? = null
                        try {
                            val stringResponse = response.body()!!.toString()
                            try {
                                responseJson = JSONObject(Crypto.Decrypt(stringResponse, activity!!))
                            } catch (e: Exception) {
                                throw JSONException(e.message)
                            }
                            val status = responseJson!!.getBoolean("status")
                            if (status) {
                                // Removes the last entry, which is the placeholder added above.
                                // The size check guards against an empty list.
                                if (commentLists!!.size > 0) {
                                    commentLists!!.removeAt(commentLists!!.size - 1)
                                }
                                val comments = responseJson.getJSONArray("comments")
                                val commentsLength = comments.length()
                                // An empty page is the signal to stop paging. Example: if page 3
                                // returns 0 comments, the placeholder is removed and the adapter
                                // is told that no more data is available.
                                if (commentsLength > 0) {
                                    for (i in 0..comments.length() - 1) {
                                        val jsonObject = comments.getJSONObject(i)
                                        val regIdfromApi = jsonObject.getInt("regId")
                                        val nameuser = jsonObject.getString("userName")
                                        val userImage = jsonObject.getString("userImage")
                                        val date = jsonObject.getString("commentDate")
                                        val commentuser = jsonObject.getString("commentByUser")
                                        var commentObject = CommentM("comment")
                                        commentObject.setNameuser(nameuser)
                                        commentObject.setUserImage(userImage)
                                        commentObject.setDate(date)
                                        commentObject.setCommentuser(commentuser)
                                        commentLists!!.add(commentObject)
                                    }
                                } else {
                                    commentAdapter.setMoreDataAvailable(false)
                                }
                                // The recycled view pool is cleared before the adapter is
                                // notified, so rows are bound from fresh views after the page is
                                // appended.
                                recyclerView!!.getRecycledViewPool().clear()
                                commentAdapter.notifyDataChanged()
                            }
                        } catch (e: JSONException) {

                        }

                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {

                }
            })
        }
    }
    /**
     * A refresh restarts at page 1. When a call exists and has already been executed it is
     * cancelled before the reload. With no call yet, page 1 is loaded directly.
     */
    override fun onRefresh() {
        index=1
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
                commentList(index)
            }
        } else {
            commentList(index)
        }
    }

    /**
     * Hides mainLinear during a full list load; enableView restores it.
     */
    private fun disableView() {
        val imgmain = findViewById<View>(R.id.mainLinear) as RelativeLayout
        imgmain.visibility = View.GONE
    }

    fun enableView() {
        val imgmain = findViewById<View>(R.id.mainLinear) as RelativeLayout
        imgmain.visibility = View.VISIBLE
    }

    /**
     * Only the call in the shared field is cancelled, and only if it was started; its onFailure
     * then shows the connection message.
     */
    override fun onStop() {
        super.onStop()
        if (call != null) {
            if (call!!.isExecuted) {
                call!!.cancel()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Safe in lifecycle order, because onCreate always assigns commentAdapter before onResume
        // runs.
        commentAdapter!!.notifyDataSetChanged()
    }
    fun submitComent(){
        if (cd!!.isConnectingToInternet()) {
            val jRequest = JSONObject()
            try {
                jRequest.put("generalInfoId", generalInfoId)
                // The registration id comes from Utils as a String and is converted to Int for the
                // request.
                jRequest.put("regId", Utils(activity).getRegIdVdo().toInt())
                jRequest.put("comment", edtComment.text)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Crypto.Encrypt(jRequest.toString(),this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This replaces the shared call field, so a later refresh or onStop cancels the submit
            // request rather than a list load.
            call = mAPIService!!.commentByUser(body)
            call!!.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (this@CommentActivity == null) { return }
                    if (response.code() == 200) {
                        var responseJson: JSONObject? = null
                        try {
                            val stringResponse = response.body()!!

                            try {
                                responseJson = JSONObject(Crypto.Decrypt(stringResponse.toString(), this@CommentActivity!!))
                                // The reload runs as soon as the reply decrypts and parses, before
                                // its status is read. The list is refreshed from page 1 even when
                                // the server reports status false.
                                index = 1
                                commentList(index)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                throw JSONException(e.message)
                            }
                            commentStatus = responseJson!!.getBoolean("status")
                            // The input is cleared and the keyboard closed only after a successful
                            // parse; on a JSONException the typed text stays in the box.
                            edtComment.text.clear()
                            closeKeyboard()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (response.code() == 404) {
                        // A 404, other error codes with a JSON error body, network failures and
                        // the offline case all show the same alert.
                        showAlert_Dialog(this@CommentActivity, getString(R.string.something_wrong), getString(R.string.check_internet_try_later), false)
                    } else {
                        try {
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            showAlert_Dialog(this@CommentActivity, getString(R.string.something_wrong), getString(R.string.check_internet_try_later), false)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                override fun onFailure(call: Call<String>, t: Throwable) {
                    showAlert_Dialog(this@CommentActivity, getString(R.string.something_wrong), getString(R.string.check_internet_try_later), false)
                }
            })

        } else {
            showAlert_Dialog(this@CommentActivity, getString(R.string.something_wrong), getString(R.string.check_internet_try_later), false)
        }
    }
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?) {

        // The dialog is built on activity, cannot be dismissed by touching outside it, and gets a
        // transparent window background so only its own layout is visible.
        val commonDialog = CommonDialog(activity!!, title, message, null, getString(R.string.okay), true, false, false)
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(CommonDialogButtonListener(commonDialog))
        commonDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // dialog is shown only while the activity is still active.
        if (!activity!!.isFinishing) {
            commonDialog.show()
        }
    }

    private fun closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        val view: View? = currentFocus
        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            val manager: InputMethodManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The flags value 0 asks for a plain hide of the soft keyboard, with no extra
            // conditions.
            manager.hideSoftInputFromWindow(
                    view.windowToken, 0)
        }
    }


    /**
     * Back ends the activity at once with finish, for both the system back action and the close
     * icon.
     */
    override fun onBackPressed() {
        finish()
    }
}
