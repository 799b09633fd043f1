/*
 * Builds the first page of a tag's video list from an encrypted Retrofit response, or shows why
 * there isn't one. On HTTP 200 the body is decrypted with Crypto.Decrypt and parsed as JSON. Each
 * entry of "generalInformations" becomes an ActionHelp appended to the companion getVideoList, and
 * the list adapter is then installed on the companion recyclerView, wrapped in FBNativeAdAdapter
 * when Utils returns a native ad id. Error codes, a false status, decryption failure and network
 * failure hide the progress bar and the list and put a message in nodata inside llNodata. The
 * activity's views and companion fields must exist before a response arrives, since they are
 * dereferenced with !!.
 */
package com.peltevex.app.sdownloader

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.sdownloader.TagCategoryActivity.Companion.getVideoList
import com.peltevex.app.sdownloader.TagCategoryActivity.Companion.recyclerView
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the activity whose views, adapter fields, paging index and preferences it updates; the
 * list and the RecyclerView it fills are companion members of TagCategoryActivity, shared rather
 * than owned by this callback.
 */
internal class TagCategoryGetCategoryCallback(private val tagActivity: TagCategoryActivity) : Callback<String> {

    override fun onResponse(callback: Call<String>, response: Response<String>) {

        // When tagActivity.activity is null the response is dropped entirely, so not even the
        // progress bar is hidden.
        if (tagActivity.activity != null) {
            when {
                // Only exactly 200 takes the success path; other 2xx codes fall through to the
                // else branch, where errorBody() is read.
                response.code() == 200 -> {

                    val result = response.body()!!.toString()

                    try {
                        var jsonObject: JSONObject? = null
                        try {
                            val decrypted =
                                Crypto.Decrypt(result, tagActivity.activity!!)
                            // The inner try covers decryption and parsing together; its early
                            // return keeps the outer code from ever seeing a null jsonObject.
                            jsonObject = JSONObject(decrypted)
                        } catch (e: Exception) {
                            // A response that cannot be decrypted or parsed shows the generic error
                            tagActivity.hideprogressbar()
                            recyclerView!!.visibility = View.GONE
                            tagActivity.llNodata!!.visibility = View.VISIBLE
                            tagActivity.nodata!!.text = tagActivity.getString(R.string.common_error)
                            return
                        }

                        val status: Boolean
                        // A true status leads to list building; false shows the server's own
                        // message, chosen by language below.
                        status = jsonObject!!.getBoolean("status")

                        if (status) {

                            // Every key read from an entry must be present, because getInt,
                            // getString and getBoolean throw JSONException on a missing key; the
                            // outer catch then only hides the progress bar, while entries already
                            // appended stay in getVideoList and no adapter is installed.
                            val dataarray = jsonObject.getJSONArray("generalInformations")
                            val len = dataarray.length()
                            for (i in 0 until len) {
                                val dataobject = dataarray.getJSONObject(i)

                                val id = dataobject.getInt("id")
                                val groupId = dataobject.getInt("groupId")
                                val actionType = dataobject.getInt("actionType")
                                val languageId = dataobject.getInt("languageId")
                                val uploadedBy = dataobject.getInt("uploadedBy")
                                val userName = dataobject.getString("userName")
                                val userStatus = dataobject.getString("userStatus")
                                val userImage = dataobject.getString("userImage")
                                val data = dataobject.getString("data")
                                val height = dataobject.getInt("height")
                                val width = dataobject.getInt("width")
                                val blurImage = dataobject.getString("blurImage")
                                val thumbnail = dataobject.getString("thumb")
                                val likeCount = dataobject.getInt("like")
                                val commentCount = dataobject.getInt("comment")
                                val shareCount = dataobject.getInt("share")
                                // This per-item status shadows the response-level status above and
                                // is stored on actionHelp.status.
                                val status = dataobject.getBoolean("status")
                                val commentBoolean = dataobject.getBoolean("isComment")
                                val likeBoolean = dataobject.getBoolean("isLike")
                                val caption =
                                    dataobject.getString("caption").trim()
                                val follow = dataobject.getBoolean("isFollow")

                                // tags come as "id,name;id,name;..."
                                val tags = dataobject.getString("tags")
                                val tagNameArrayList = java.util.ArrayList<Tags>()
                                // Worked example: "3,Funny;7,Love;" splits into "3,Funny",
                                // "7,Love" and a trailing "", which dropLastWhile removes, giving
                                // two tags; an empty tags string yields no tags at all.
                                val tagArray =
                                    tags.split((";").toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                for (j in tagArray.indices) {
                                    val tags1 = Tags()
                                    // The first comma-separated part is parsed as the integer id
                                    // and the second is the name; any further parts are ignored.
                                    tags1.tagId =
                                        Integer.parseInt(tagArray[j].split((",").toRegex())[0])
                                    tags1.tagName =
                                        tagArray[j].split((",").toRegex())[1]
                                    tagNameArrayList.add(tags1)
                                }

                                val actionHelp = ActionHelp("status")
                                actionHelp.caption = caption
                                actionHelp.id = id
                                actionHelp.groupId = groupId
                                actionHelp.action = actionType
                                actionHelp.languageId = languageId
                                actionHelp.uploadedBy = uploadedBy
                                actionHelp.userName = userName
                                actionHelp.userStatus = userStatus
                                actionHelp.userImage = userImage
                                actionHelp.data = data
                                actionHelp.height = height
                                actionHelp.width = width
                                actionHelp.blurImage = blurImage
                                // The watermarked URL falls back to the plain data URL when the
                                // key is absent, empty, or the literal text "null", which is what
                                // org.json's getString returns for a JSON null.
                                if (dataobject.has("dataWatermark")) {
                                    val dataWatermark =
                                        dataobject.getString("dataWatermark")
                                    if (dataWatermark == null || dataWatermark.isEmpty() || dataWatermark == "null") {
                                        actionHelp.dataWatermark = data
                                    } else {
                                        actionHelp.dataWatermark = dataWatermark
                                    }
                                } else {
                                    actionHelp.dataWatermark = data
                                }

                                actionHelp.videoThumb = thumbnail
                                actionHelp.like = likeCount
                                actionHelp.comment = commentCount
                                actionHelp.share = shareCount
                                actionHelp.status = status
                                actionHelp.setLike(likeBoolean)
                                actionHelp.setCommentb(commentBoolean)
                                actionHelp.isFollow = follow
                                actionHelp.tagList = tagNameArrayList
                                // Items are appended, not replacing earlier ones, so the size
                                // check below also counts anything already in the shared list.
                                getVideoList!!.add(actionHelp)
                            }

                            // A true status with an empty array reaches the else branch and shows
                            // the fixed no-content text instead of the server message.
                            if (getVideoList!!.size > 0) {
                                recyclerView!!.visibility = View.VISIBLE

                                tagActivity.llNodata!!.visibility = View.GONE

                                tagActivity.layoutManager =
                                    LinearLayoutManager(tagActivity.activity)

                                // Layout manager, cache size and animator go to a view looked up
                                // by R.id.recycler_view, while the adapter and visibility are set
                                // on the companion recyclerView.
                                tagActivity.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                                    tagActivity.layoutManager

                                // Keeps up to 50 off-screen item views attached instead of
                                // rebinding them, and the null animator turns off change
                                // animations.
                                tagActivity.findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(
                                    50)
                                tagActivity.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator =
                                    null

                                // The tag id comes from the launching intent and defaults to 0
                                // when the extra is absent.
                                tagActivity.videoAdapter = NEWFilterAllVideoAdapter(
                                    tagActivity.activity!!,
                                    getVideoList!!,
                                    4,
                                    tagActivity.categoryArray,
                                    tagActivity.intent.getIntExtra("tagId", 0)
                                )

                                // A non-null ad id selects the ad-wrapped branch; each branch then
                                // wires the same two listeners and installs an adapter.
                                if (Utils(tagActivity.activity!!).fbnadId() != null) {

                                    // The video adapter is wrapped and cast to the generic adapter
                                    // type, so the RecyclerView talks to the wrapper while item
                                    // data stays in videoAdapter.
                                    tagActivity.fbAdapter =
                                        FBNativeAdAdapter.Builder.with(
                                            Utils(tagActivity.activity!!).fbnadId(),
                                            tagActivity.videoAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                                        )
                                            .forceReloadAdOnBind(false)
                                            .build()

                                    // Reaching the end of the list loads the next page; the
                                    // download listener does nothing here.
                                    tagActivity.videoAdapter!!.setLoadMoreListener(object :
                                        NEWFilterAllVideoAdapter.OnLoadMoreListener {
                                        override fun onLoadMore() {
                                            // The page index is incremented before loadMore, so a
                                            // first trigger from index 1 requests page 2; post
                                            // defers the call until RecyclerView has finished its
                                            // current layout or scroll pass, during which adapter
                                            // changes are not allowed.
                                            recyclerView.post { tagActivity.index += 1; tagActivity.loadMore(tagActivity.index) }
                                        }
                                    })

                                    tagActivity.videoAdapter!!.setKamaoListaner(object :
                                        NEWFilterAllVideoAdapter.KamaoListaner {
                                        override fun kmaijLo() {

                                        }
                                    })

                                    // In this branch the wrapper, not videoAdapter, is the adapter
                                    // attached to the list.
                                    recyclerView!!.adapter = tagActivity.fbAdapter

                                    // Clearing the recycled pool drops view holders created for a
                                    // previously attached adapter, so they aren't reused for the
                                    // new one.
                                    recyclerView!!.recycledViewPool.clear()
                                    // Change notification goes to the inner adapter even when the
                                    // wrapper is attached.
                                    tagActivity.videoAdapter!!.notifyDataChanged()
                                } else {
                                    tagActivity.videoAdapter!!.setLoadMoreListener(object :
                                        NEWFilterAllVideoAdapter.OnLoadMoreListener {
                                        override fun onLoadMore() {
                                            recyclerView.post { tagActivity.index += 1; tagActivity.loadMore(tagActivity.index) }
                                        }
                                    })
                                    tagActivity.videoAdapter!!.setKamaoListaner(object :
                                            NEWFilterAllVideoAdapter.KamaoListaner {
                                        override fun kmaijLo() {

                                        }
                                    })

                                    // Fixed size and disableItemAnimator are applied only in the
                                    // branch without ads; disableItemAnimator is called inside
                                    // with(tagActivity), since it is reached through the activity
                                    // as receiver.
                                    recyclerView!!.setHasFixedSize(true)
                                    with(tagActivity) { recyclerView.disableItemAnimator() }
                                    recyclerView!!.adapter = tagActivity.videoAdapter

                                    recyclerView!!.recycledViewPool.clear()
                                    tagActivity.videoAdapter!!.notifyDataChanged()
                                }
                                // The progress bar is hidden only after the adapter is in place,
                                // in both branches.
                                tagActivity.hideprogressbar()
                            } else {
                                recyclerView!!.visibility = View.GONE
                                tagActivity.llNodata!!.visibility = View.VISIBLE
                                // This message is a literal string here rather than a string
                                // resource, so it is the same in every app language.
                                tagActivity.nodata!!.text =
                                    "\u0907\u0938 \u091f\u0948\u0917 \u092e\u0947\u0902 \u0905\u092d\u0940 \u0938\u093e\u092e\u0917\u094d\u0930\u0940 \u0928\u0939\u0940\u0902 \u0939\u0948. \u0915\u0943\u092a\u092f\u093e \u0926\u0942\u0938\u0930\u0940 \u0938\u093e\u092e\u0917\u094d\u0930\u0940 \u0926\u0947\u0916\u0947 \u092f\u093e \u0915\u0941\u091b \u0926\u0947\u0930 \u092c\u093e\u0926 \u0926\u0947\u0916\u0947."
                                tagActivity.hideprogressbar()
                            }
                        } else {
                            recyclerView!!.visibility = View.GONE
                            tagActivity.llNodata!!.visibility = View.VISIBLE

                            // Worked example: language_index 2 shows "messageHindi"; 1, an unset
                            // preference (default 1) or any other value such as 3 shows "message".
                            if (tagActivity.sharedPreferences.getInt("language_index", 1) == 1) {
                                tagActivity.nodata!!.text = jsonObject.getString("message")
                            } else if (tagActivity.sharedPreferences.getInt(
                                    "language_index",
                                    1
                                ) == 2
                            ) {
                                tagActivity.nodata!!.text = jsonObject.getString("messageHindi")
                            } else {
                                tagActivity.nodata!!.text = jsonObject.getString("message")
                            }

                            tagActivity.hideprogressbar()
                        }
                    } catch (e: JSONException) {
                        // A JSON error after a successful decrypt only hides the progress bar and
                        // leaves the list and the no-data views as they were.
                        tagActivity.hideprogressbar()
                    }
                }
                // A 404 shows the generic error without reading the error body.
                response.code() == 404 -> {
                    tagActivity.hideprogressbar()
                    recyclerView!!.visibility = View.GONE
                    tagActivity.llNodata!!.visibility = View.VISIBLE
                    tagActivity.nodata!!.text = tagActivity.getString(R.string.common_error)
                }
                else -> {
                    tagActivity.hideprogressbar()
                    try {
                        // The error body is parsed as plain JSON, not decrypted; a non-JSON body
                        // gives JSONException, and a null error body or any other exception ends
                        // in the generic error text.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        recyclerView!!.visibility = View.GONE
                        tagActivity.llNodata!!.visibility = View.VISIBLE
                        tagActivity.nodata!!.text = jObjError.getString("message")
                    } catch (e: JSONException) {
                        recyclerView!!.visibility = View.GONE
                        tagActivity.llNodata!!.visibility = View.VISIBLE
                        tagActivity.nodata!!.text = tagActivity.getString(R.string.common_error)
                    } catch (e: Exception) {
                        recyclerView!!.visibility = View.GONE
                        tagActivity.llNodata!!.visibility = View.VISIBLE
                        tagActivity.nodata!!.text = tagActivity.getString(R.string.common_error)
                    }
                }
            }
        }
    }

    /**
     * Called for network or conversion failures; unlike onResponse, it goes straight to the views
     * without checking tagActivity.activity.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {

        tagActivity.hideprogressbar()
        recyclerView!!.visibility = View.GONE
        tagActivity.llNodata!!.visibility = View.VISIBLE
        tagActivity.nodata!!.text = tagActivity.getString(R.string.common_error)
    }
}
