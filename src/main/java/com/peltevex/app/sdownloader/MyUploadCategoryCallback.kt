/*
 * Handles the response to the upload-list request. A 200 body is decrypted with Crypto.Decrypt and
 * parsed as JSON, and each generalInformations entry becomes an ActionHelp appended to the shared
 * MyUploadActivity.getVideoList. Afterwards the code shows either the list or the no-data view,
 * builds a MyUploadRedirectAdapter, and wraps it in FBNativeAdAdapter only when a fbnadId exists.
 * It then attaches load-more and before-share listeners that reach the activity back through this
 * instance. A 404, any other status code and a call failure all hide the progress bar and show
 * llNodata with an error text.
 */
package com.peltevex.app.sdownloader

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.sdownloader.adapter.MyUploadRedirectAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Utils

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * uploadActivity is a public val because the four listener classes read it through this callback
 * to reach index, loadMore and loadInterstitialFB.
 */
class MyUploadCategoryCallback(val uploadActivity: MyUploadActivity) : Callback<String> {
    override fun onResponse(callback: Call<String>, response: Response<String>) {
        // When the activity reference is gone, the response is dropped entirely, and the progress
        // bar is not hidden either.
        if (uploadActivity.activity != null) {
            if (response.code() == 200) {
                val query = response.body()!!.toString()
                try {
                    var data: JSONObject? = null
                    try {
                        // A failed decrypt or parse hides the progress bar and ends the handling
                        // here, the same as the outer JSONException catch.
                        data = JSONObject(Crypto.Decrypt(query, uploadActivity.activity))
                    } catch (e: Exception) {
                        uploadActivity.hideprogressbar()
                        return
                    }

                    // A false status skips parsing and falls through to the no-data branch further
                    // down.
                    if (data!!.getBoolean("status")) {
                        val jsonArray = data.getJSONArray("generalInformations")
                        // Entries are appended to the existing list, which is never cleared here,
                        // so later pages add to earlier ones. A missing key throws JSONException,
                        // which the outer catch handles by only hiding the progress bar, and
                        // entries already added stay in the list.
                        for (i in 0 until jsonArray.length()) {
                            val item = jsonArray.getJSONObject(i)

                            val category = item.getInt("id")
                            val provideId = item.getInt("groupId")
                            val subcategoryId = item.getInt("actionType")
                            val vidlanguageId = item.getInt("languageId")

                            val uploadedBy = item.getInt("uploadedBy")
                            val userName = item.getString("userName")
                            val userStatus = item.getString("userStatus")
                            val userImage = item.getString("userImage")


                            val audio = item.getString("data")
                            val height = item.getInt("height")
                            val width = item.getInt("width")
                            val blurImage = item.getString("blurImage")
                            val thumb = item.getString("thumb")

                            val like = item.getInt("like")
                            val comment = item.getInt("comment")
                            val share = item.getInt("share")

                            val statusOn = item.getBoolean("status")
                            val isComment = item.getBoolean("isComment")
                            val isLike = item.getBoolean("isLike")
                            val videoTitle = item.getString("caption").trim()

                            val tagString = item.getString("tags")

                            val tagList = ArrayList<Tags>()
                            // Tags arrive as "id,name;id,name". For example, "3,Funny;7,Love;"
                            // splits to ["3,Funny","7,Love"] once dropLastWhile removes the
                            // trailing empty piece. An empty string yields no tags.
                            val tilList: Array<String> =
                                tagString.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (tilTag in tilList.indices) {
                                val tTitels = Tags()
                                // Only pieces 0 and 1 of each comma split are read, so any further
                                // comma-separated text in a tag is ignored.
                                tTitels.tagId = tilList[tilTag].split(",".toRegex())[0].toInt()
                                tTitels.tagName = tilList[tilTag].split(",".toRegex())[1]
                                tagList.add(tTitels)
                            }
                            val actionHelp = ActionHelp("status")
                            actionHelp.caption = videoTitle
                            actionHelp.id = category
                            actionHelp.groupId = provideId
                            actionHelp.action = subcategoryId
                            actionHelp.languageId = vidlanguageId

                            actionHelp.uploadedBy = uploadedBy
                            actionHelp.userName = userName
                            actionHelp.userStatus = userStatus
                            actionHelp.userImage = userImage

                            actionHelp.height = height
                            actionHelp.width = width
                            actionHelp.blurImage = blurImage
                            actionHelp.data = audio


                            // Falls back to the data value when dataWatermark is absent, empty, or
                            // the literal "null", which is what org.json's getString returns for a
                            // JSON null.
                            if (item.has("dataWatermark")) {
                                val dataWatermark = item.getString("dataWatermark")
                                if (dataWatermark.isNotEmpty() && dataWatermark != "null") {
                                    actionHelp.dataWatermark = dataWatermark
                                } else {
                                    actionHelp.dataWatermark = audio
                                }
                            } else {
                                actionHelp.dataWatermark = audio
                            }

                            actionHelp.videoThumb = thumb
                            // The like count here and the isLike flag below go through two
                            // different setLike overloads.
                            actionHelp.setLike(like)
                            actionHelp.comment = comment
                            actionHelp.share = share
                            actionHelp.status = statusOn
                            actionHelp.setLike(isLike)
                            actionHelp.isCommentb = isComment

                            actionHelp.tagList = tagList
                            MyUploadActivity.getVideoList.add(actionHelp)
                        }

                        // An empty list at this point means no entry has been added so far, so the
                        // no-data view is shown and the adapter setup below is skipped.
                        if (MyUploadActivity.getVideoList.isNotEmpty()) {
                            MyUploadActivity.recyclerView!!.visibility = View.VISIBLE
                            MyUploadActivity.llNodata!!.visibility = View.GONE
                        } else {
                            MyUploadActivity.recyclerView!!.visibility = View.GONE
                            MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                            uploadActivity.hideprogressbar()
                            return
                        }

                        // Set up the layout manager for the RecyclerView
                        uploadActivity.layoutManager = LinearLayoutManager(uploadActivity.activity)
                        uploadActivity.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = uploadActivity.layoutManager
                        // Keeps up to 50 off-screen item views before recycling them. Setting
                        // itemAnimator to null turns off change animations when the adapter is
                        // notified.
                        uploadActivity.findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(50)
                        uploadActivity.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null
                        uploadActivity.videoAdapter = MyUploadRedirectAdapter(uploadActivity.activity!!, MyUploadActivity.getVideoList, 5)


                        // The choice between branches depends on fbnadId. When it is present, the
                        // plain adapter is wrapped and the wrapper becomes the RecyclerView's
                        // adapter, while the listeners still go on the inner videoAdapter. When it
                        // is absent, the plain adapter is set directly with a fixed size. Each
                        // branch pairs its own load-more listener with its own before-share
                        // listener.
                        if (Utils(uploadActivity.activity!!).fbnadId() != null) {
                            uploadActivity.fbAdapter = FBNativeAdAdapter.Builder
                                .with(Utils(uploadActivity.activity!!).fbnadId(), uploadActivity.videoAdapter)
                                .forceReloadAdOnBind(false)
                                .build()
                            uploadActivity.videoAdapter!!.setLoadMoreListener(MyUploadLoadMoreListener(this@MyUploadCategoryCallback))
                            uploadActivity.videoAdapter!!.setKamaoListaner(MyUploadBeforeShareListener(this@MyUploadCategoryCallback))
                            // Clearing the recycled pool right after the adapter swap drops cached
                            // views that belonged to the previous adapter, so none are reused
                            // under the new one.
                            MyUploadActivity.recyclerView!!.adapter = uploadActivity.fbAdapter
                            MyUploadActivity.recyclerView!!.recycledViewPool.clear()
                            uploadActivity.videoAdapter!!.notifyDataChanged()
                        } else {
                            uploadActivity.videoAdapter!!.setLoadMoreListener(MyUploadLogLoadMoreListener(this@MyUploadCategoryCallback))
                            uploadActivity.videoAdapter!!.setKamaoListaner(MyUploadAltBeforeShareListener(this@MyUploadCategoryCallback))
                            MyUploadActivity.recyclerView!!.setHasFixedSize(true)
                            MyUploadActivity.recyclerView!!.adapter = uploadActivity.videoAdapter
                            MyUploadActivity.recyclerView!!.recycledViewPool.clear()
                            uploadActivity.videoAdapter!!.notifyDataChanged()
                        }
                        // The progress bar is hidden only after the adapter is attached and
                        // notified.
                        uploadActivity.hideprogressbar()
                    } else {
                        MyUploadActivity.recyclerView!!.visibility = View.GONE
                        MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                        uploadActivity.hideprogressbar()
                    }
                } catch (e: JSONException) {
                    uploadActivity.hideprogressbar()
                }
            } else if (response.code() == 404) {
                uploadActivity.hideprogressbar()
                MyUploadActivity.recyclerView!!.visibility = View.GONE
                MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                uploadActivity.nodata!!.text = uploadActivity.getString(R.string.common_error)
            } else {
                uploadActivity.hideprogressbar()
                try {
                    // The error body is expected to be JSON with a "message" field. A non-JSON
                    // body lands in the JSONException catch, and a null body or a read error lands
                    // in the Exception catch. Both catches show common_error.
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    MyUploadActivity.recyclerView!!.visibility = View.GONE
                    MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                    uploadActivity.nodata!!.text = jObjError.getString("message")

                } catch (e: JSONException) {
                    MyUploadActivity.recyclerView!!.visibility = View.GONE
                    MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                    uploadActivity.nodata!!.text = uploadActivity.getString(R.string.common_error)
                } catch (e: Exception) {
                    MyUploadActivity.recyclerView!!.visibility = View.GONE
                    MyUploadActivity.llNodata!!.visibility = View.VISIBLE
                    uploadActivity.nodata!!.text = uploadActivity.getString(R.string.common_error)
                }

            }
        }
    }

    /**
     * Runs on network or conversion failure with no response to read, so only the generic error
     * view is shown.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        uploadActivity.hideprogressbar()
        MyUploadActivity.recyclerView!!.visibility = View.GONE
        MyUploadActivity.llNodata!!.visibility = View.VISIBLE
        uploadActivity.nodata!!.text = uploadActivity.getString(R.string.common_error)
    }
}
