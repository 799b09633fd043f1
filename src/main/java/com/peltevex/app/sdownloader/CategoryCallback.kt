/*
 * Turns the category-posts response for UserPostActivity into an on-screen list. onResponse
 * branches on the HTTP code. A 200 body is decrypted with Crypto.Decrypt, and its
 * "generalInformations" items become ActionHelp objects appended to the static
 * UserPostActivity.getVideoList. The RecyclerView then gets either a FBNativeAdAdapter wrapping a
 * UserPostRedirectAdapter or that adapter alone. A 404, any other code and onFailure hide the
 * list, show llNodata and put an error text in nodata; the callback shares state through the
 * activity's llNodata, nodata, layoutManager, videoAdapter and fbAdapter and the static
 * getVideoList and recyclerView.
 */
package com.peltevex.app.sdownloader

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.sdownloader.adapter.UserPostRedirectAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback that fills the shared static video list from an encrypted category response
 * and picks the adapter. A 200 whose body cannot be decrypted or parsed shows the no-data state
 * and ends with hideprogressbar.
 */
class CategoryCallback(private val postActivity: UserPostActivity) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // When postActivity.activity is null the response is dropped entirely: no view changes and
        // hideprogressbar is not called.
        if (postActivity.activity != null) {
            if (response.code() == 200) {
                val mainobj = response.body()!!.toString()
                // This handler catches JSONException from the top-level reads below, such as a
                // missing "status" or "generalInformations"; it hides the progress bar but leaves
                // the list and no-data views as they were.
                try {
                    // The body is encrypted; if decryption fails json stays null
                    var json: JSONObject? = null
                    try {
                        val s = Crypto.Decrypt(mainobj, postActivity.activity)
                        json = JSONObject(s)
                    } catch (ignore: Exception) {
                    }

                    // If decryption or parsing failed, json is still null and the no-data state
                    // below is shown.
                    if (json != null && json.getBoolean("status")) {
                        val data = json.getJSONArray("generalInformations")
                        val Count = data.length()
                        // A JSONException on any item stops the loop; items parsed before it stay
                        // in getVideoList, but the adapter setup is skipped and the handler below
                        // only hides the progress bar.
                        try {
                            for (i in 0 until Count) {
                                val jsonObject = data.getJSONObject(i)
                                val tagsList: ArrayList<Tags> = ArrayList()
                                val id = jsonObject.getInt("id")
                                val groupId = jsonObject.getInt("groupId")
                                val actionType = jsonObject.getInt("actionType")
                                val languageId = jsonObject.getInt("languageId")
                                val uploadedBy = jsonObject.getInt("uploadedBy")
                                val userName = jsonObject.getString("userName")
                                val userStatus = jsonObject.getString("userStatus")
                                val userImage = jsonObject.getString("userImage")
                                val height = jsonObject.getInt("height")
                                val width = jsonObject.getInt("width")
                                val blurImage = jsonObject.getString("blurImage")
                                val videoName = jsonObject.getString("data")
                                val thumb = jsonObject.getString("thumb")
                                val like = jsonObject.getInt("like")
                                val comment = jsonObject.getInt("comment")
                                val share = jsonObject.getInt("share")
                                val status = jsonObject.getBoolean("status")
                                val isCommentable = jsonObject.getBoolean("isComment")
                                val isLike = jsonObject.getBoolean("isLike")
                                val caption = jsonObject.getString("caption").trim()
                                val isFollow = jsonObject.getBoolean("isFollow")
                                // Tags are sent as "id,name" pairs separated by ';'
                                val tags = jsonObject.getString("tags")
                                // Example: "5,funny;9,love;" splits into "5,funny", "9,love" and a
                                // trailing empty piece that dropLastWhile removes, giving two
                                // tags; an empty tags string yields no tags.
                                val arrTemp = tags.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                                val arr = arrTemp.toTypedArray()
                                for (x in arr.indices) {
                                    val temp = Tags()
                                    // Each piece is read as the id before the first comma and the
                                    // name after it; the id must parse as an Int, and any text
                                    // after a second comma is dropped.
                                    temp.tagId = arr[x].split(",".toRegex())[0].toInt()
                                    temp.tagName = arr[x].split(",".toRegex())[1]
                                    tagsList.add(temp)
                                }

                                var watermarkedVideo = videoName
                                val java = ActionHelp("status")

                                java.setCaption(caption)
                                java.setId(id)
                                java.setGroupId(groupId)
                                java.setAction(actionType)
                                java.setLanguageId(languageId)
                                java.setUploadedBy(uploadedBy)
                                java.setUserName(userName)
                                java.setUserStatus(userStatus)
                                java.setUserImage(userImage)
                                java.setHeight(height)
                                java.setWidth(width)
                                java.setBlurImage(blurImage)
                                java.setData(videoName)

                                // The watermarked URL falls back to the plain "data" URL when the
                                // key is absent, empty, or holds JSON null, which org.json's
                                // getString returns as the text "null".
                                if (jsonObject.has("dataWatermark")) {
                                    watermarkedVideo = jsonObject.getString("dataWatermark")
                                    if (watermarkedVideo.isEmpty() || watermarkedVideo == "null") {
                                        watermarkedVideo = videoName
                                    }
                                    java.dataWatermark = watermarkedVideo
                                } else {
                                    watermarkedVideo = videoName
                                    java.setDataWatermark(watermarkedVideo)
                                }

                                java.setVideoThumb(thumb)
                                // setLike is called twice, first with the like count (Int) and
                                // later with isLike (Boolean); each call goes to the ActionHelp
                                // overload for that argument type.
                                java.setLike(like)
                                java.setComment(comment)
                                java.setShare(share)
                                java.setStatus(status)
                                java.setLike(isLike)
                                java.setCommentb(isCommentable)
                                java.setFollow(isFollow)
                                java.tagList = tagsList

                                // Items are only appended here and nothing in this callback clears
                                // getVideoList, so entries from earlier responses remain ahead of
                                // these.
                                UserPostActivity.getVideoList.add(java)
                            }

                            // The check is on the whole static list, not on Count, so a response
                            // with no items still shows the list and rebuilds the adapter when
                            // earlier items are present.
                            if (UserPostActivity.getVideoList.isNotEmpty()) {
                                UserPostActivity.recyclerView.visibility = View.VISIBLE
                                postActivity.llNodata!!.setVisibility(View.GONE)
                                // A fresh LinearLayoutManager and adapter are created on every
                                // successful response; the layout manager, cache size and animator
                                // are set through findViewById(R.id.recycler_view), while the
                                // adapter goes onto UserPostActivity.recyclerView.
                                postActivity.layoutManager = LinearLayoutManager(postActivity.activity)
                                postActivity.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = postActivity.layoutManager
                                // Up to 50 off-screen item views are kept in the view cache, and a
                                // null itemAnimator turns off item change animations.
                                postActivity.findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(50)
                                postActivity.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null
                                postActivity.videoAdapter = UserPostRedirectAdapter(postActivity.activity!!, UserPostActivity.getVideoList, 2)

                                // A non-null fbnadId selects the ad path: the FBNativeAdAdapter
                                // wraps videoAdapter and becomes the RecyclerView's adapter, and
                                // the load-more and kamaoListner hooks use
                                // UserPostCategoryLoadMore2 and UserPostCategoryInterstitial3
                                // instead of the 4 and 5 variants used without ads.
                                if (Utils(postActivity.activity!!).fbnadId() != null) {
                                    postActivity.fbAdapter = FBNativeAdAdapter.Builder.with(Utils(postActivity.activity!!).fbnadId(), postActivity.videoAdapter).forceReloadAdOnBind(false).build()
                                    postActivity.videoAdapter!!.loadMoreListener = UserPostCategoryLoadMore2(postActivity)
                                    postActivity.videoAdapter!!.kamaoListner = UserPostCategoryInterstitial3(postActivity)
                                    UserPostActivity.recyclerView.adapter = postActivity.fbAdapter
                                    // Clearing the recycled pool keeps view holders created for
                                    // the previous adapter from being reused by the new one.
                                    UserPostActivity.recyclerView.recycledViewPool.clear()
                                    postActivity.videoAdapter!!.notifyDataChanged()
                                } else {
                                    postActivity.videoAdapter!!.loadMoreListener = UserPostCategoryLoadMore4(postActivity)
                                    postActivity.videoAdapter!!.kamaoListner = UserPostCategoryInterstitial5(postActivity)
                                    // setHasFixedSize is applied only in the no-ad branch.
                                    UserPostActivity.recyclerView.setHasFixedSize(true)
                                    UserPostActivity.recyclerView.adapter = postActivity.videoAdapter
                                    UserPostActivity.recyclerView.recycledViewPool.clear()
                                    postActivity.videoAdapter!!.notifyDataChanged()
                                }
                                postActivity.hideprogressbar()
                            } else {
                                UserPostActivity.recyclerView.visibility = View.GONE
                                postActivity.llNodata!!.setVisibility(View.VISIBLE)
                                postActivity.hideprogressbar()
                            }
                        } catch (e: JSONException) {
                            postActivity.hideprogressbar()
                        }

                    } else {

                        // Reached when decryption or parsing left json null or the server sent
                        // "status": false.
                        UserPostActivity.recyclerView.visibility = View.GONE
                        postActivity.llNodata!!.setVisibility(View.VISIBLE)
                        postActivity.hideprogressbar()
                    }
                } catch (e: JSONException) {
                    postActivity.hideprogressbar()
                }

            } else if (response.code() == 404) {
                // A 404 shows the generic common_error text rather than any message from the
                // server.
                postActivity.hideprogressbar()
                UserPostActivity.recyclerView.visibility = View.GONE
                postActivity.llNodata!!.setVisibility(View.VISIBLE)
                postActivity.nodata!!.text = postActivity.getString(R.string.common_error)
            } else {
                postActivity.hideprogressbar()
                // For other codes the error body's "message" field is shown; a body that is not
                // JSON or lacks that field, and any other exception such as a missing error body,
                // fall back to common_error.
                try {
                    val mainobj = response.errorBody()!!.string()
                    val errorJson = JSONObject(mainobj)
                    val message = errorJson.getString("message")
                    UserPostActivity.recyclerView.visibility = View.GONE
                    postActivity.llNodata!!.setVisibility(View.VISIBLE)
                    postActivity.nodata!!.text = message
                } catch (e: JSONException) {
                    UserPostActivity.recyclerView.visibility = View.GONE
                    postActivity.llNodata!!.setVisibility(View.VISIBLE)
                    postActivity.nodata!!.text = postActivity.getString(R.string.common_error)
                } catch (e: Exception) {
                    UserPostActivity.recyclerView.visibility = View.GONE
                    postActivity.llNodata!!.setVisibility(View.VISIBLE)
                    postActivity.nodata!!.text = postActivity.getString(R.string.common_error)
                }

            }
        }
    }

    /**
     * Retrofit calls this when no HTTP response was obtained, for example on a network error; it
     * shows common_error in the no-data view.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        postActivity.hideprogressbar()
        UserPostActivity.recyclerView.visibility = View.GONE
        postActivity.llNodata!!.setVisibility(View.VISIBLE)
        postActivity.nodata!!.text = postActivity.getString(R.string.common_error)
    }
}
