/*
 * Handles the response that fills a category screen with content. The encrypted body is decrypted
 * with Crypto and parsed as JSON, and each entry of "generalInformations" becomes an ActionHelp
 * appended to the shared getVideoList in OtherCategoryActivity's companion. After that it wires
 * the RecyclerView to a NEWFilterAllVideoAdapter, wrapped in FBNativeAdAdapter when Utils returns
 * a non-null id. Most failure paths hide the list and show the owner's no-data layout with a
 * message. State is shared through the owner's views, adapter and layout-manager fields, and most
 * paths end by calling hideprogressbar.
 */
package com.peltevex.app.sdownloader

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.aes.Crypto
import com.peltevex.app.sdownloader.OtherCategoryActivity.Companion.getVideoList
import com.peltevex.app.sdownloader.OtherCategoryActivity.Companion.recyclerView
import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetCategoryCallback(private val owner: OtherCategoryActivity) : Callback<String> {
    /**
     * Getter that returns the same owner on every access.
     */
    val activity get() = owner

    override fun onResponse(callback: Call<String>, response: Response<String>) {
        // When the owner has no activity, the method returns at once, leaving the progress bar and
        // views untouched.
        val act = owner.activity ?: return

        if (response.code() == 200) {
            val result = response.body()!!
            try {
                var jsonObject: JSONObject? = null

                try {
                    // Any exception here, from a bad decrypt or text that is not a JSON object,
                    // shows common_error and stops before the list is touched.
                    val decrypt = Crypto.Decrypt(result, act)
                    jsonObject = JSONObject(decrypt)
                } catch (ignored: Exception) {
                    recyclerView?.visibility = View.GONE
                    owner.llNodata!!.visibility = View.VISIBLE
                    owner.nodata!!.text = owner.getString(R.string.common_error)
                    owner.hideprogressbar()
                    return
                }

                // A missing or non-boolean "status" throws JSONException, caught by the outer
                // handler, which only hides the progress bar.
                if (jsonObject!!.getBoolean("status")) {
                    // run makes length() and getJSONObject() refer to the array.
                    jsonObject.getJSONArray("generalInformations").run {
                        try {
                            val length = length()
                            for (i in 0 until length) {
                                // Inside this run the getters read the current element; a missing
                                // or mistyped key throws JSONException, caught below, which hides
                                // the progress bar and returns but keeps the entries already
                                // appended.
                                getJSONObject(i).run {
                                    val id = getInt("id")
                                    val groupId = getInt("groupId")
                                    val actionType = getInt("actionType")
                                    val languageId = getInt("languageId")
                                    val uploadedBy = getInt("uploadedBy")
                                    val userName = getString("userName")
                                    val userStatus = getString("userStatus")
                                    val userImage = getString("userImage")
                                    val blurImage = getString("blurImage")
                                    val data = getString("data")
                                    val videoThumb = getString("thumb")
                                    val like = getInt("like")
                                    val comment = getInt("comment")
                                    val height = getInt("height")
                                    val width = getInt("width")
                                    val share = getInt("share")
                                    val status = getBoolean("status")
                                    val commentb = getBoolean("isComment")
                                    val likeb = getBoolean("isLike")
                                    val caption = getString("caption").trim()
                                    val isFollow = getBoolean("isFollow")
                                    val tagsinformation = getString("tags")
                                    val tagslist = ArrayList<Tags>()
                                    // Tags arrive as "id,name;id,name;..."
                                    tagsinformation.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                                        for (i2 in this.indices) {
                                            val tags = Tags()
                                            tags.tagId = this[i2].split(",".toRegex())[0].toInt()
                                            tags.tagName = this[i2].split(",".toRegex())[1]
                                            tagslist.add(tags)
                                        }
                                    }

                                    val actionHelp = ActionHelp("status")
                                    actionHelp.run {
                                        this.caption = caption
                                        this.id = id
                                        this.groupId = groupId
                                        action = actionType
                                        this.languageId = languageId
                                        this.uploadedBy = uploadedBy
                                        this.userName = userName
                                        this.userStatus = userStatus
                                        this.height = height
                                        this.width = width
                                        this.blurImage = blurImage
                                        this.userImage = userImage
                                        this.data = data

                                        // The watermark URL falls back to data when the key is
                                        // absent, empty or the text "null"; org.json's getString
                                        // turns a JSON null into "null".
                                        if (has("dataWatermark")) {
                                            val dataWatermark = getString("dataWatermark")

                                            if (dataWatermark.isNullOrEmpty() || dataWatermark == "null") {
                                                setDataWatermark(data)
                                            } else {
                                                setDataWatermark(dataWatermark)
                                            }
                                        } else {
                                            setDataWatermark(data)
                                        }

                                        this.videoThumb = videoThumb
                                        this.like = like
                                        this.comment = comment
                                        this.share = share
                                        this.status = status
                                        this.isLike = likeb
                                        this.isCommentb = commentb
                                        this.isFollow = isFollow
                                        this.tagList = tagslist
                                    }

                                    // Nothing in this callback clears the list, so earlier entries
                                    // stay ahead of the ones added here.
                                    getVideoList!!.add(actionHelp)
                                }
                            }
                            // The emptiness test covers the whole shared list, so a response with
                            // no entries shows the no-data message only if the list was already
                            // empty; the message is fixed Hindi text whatever language_index
                            // holds.
                            if (getVideoList?.isEmpty()!!) {
                                recyclerView?.visibility = View.GONE
                                owner.llNodata!!.visibility = View.VISIBLE
                                owner.nodata!!.text = "इस टैग में अभी सामग्री नहीं है. कृपया दूसरी सामग्री देखे या कुछ देर बाद देखे."

                                owner.hideprogressbar()
                                return
                            } else {
                                recyclerView?.visibility = View.VISIBLE
                            }
                        } catch (e: JSONException) {
                            owner.hideprogressbar()
                            return
                        }
                        // Reached only when the list has at least one entry.
                        owner.llNodata!!.visibility = View.GONE

                        // A fresh layout manager is stored on the owner and applied to the view
                        // looked up by R.id.recycler_view.
                        owner.layoutManager = LinearLayoutManager(owner.activity, LinearLayoutManager.VERTICAL, false)
                        owner.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = owner.layoutManager
                        // A cache of 50 views keeps off-screen rows bound, and a null itemAnimator
                        // turns off change animations.
                        owner.findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(50)
                        owner.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null

                        // The tag id comes from the launching intent and is 0 when the extra is
                        // absent.
                        owner.videoAdapter = NEWFilterAllVideoAdapter(owner.activity!!, getVideoList!!, 1, owner.categoryArray, owner.intent.getIntExtra("tagId", 0))

                        // Utils is built twice here, once for the check and once for the builder;
                        // both calls must give the same id for the wrapper to use it.
                        if (Utils(owner.activity!!).fbnadId() != null) {
                            owner.fbAdapter = FBNativeAdAdapter.Builder
                                    .with(Utils(owner.activity!!).fbnadId(), owner.videoAdapter)
                                    .forceReloadAdOnBind(false)
                                    .build()

                            // Ad mode uses LoadMoreLogListener and DownloadAdListener2, while the
                            // plain branch uses LoadMoreListener and DownloadAdListener; both get
                            // this callback.
                            owner.videoAdapter!!.setLoadMoreListener(LoadMoreLogListener(this@GetCategoryCallback))
                            owner.videoAdapter!!.setKamaoListaner(DownloadAdListener2(this@GetCategoryCallback))

                            // The ad wrapper, not videoAdapter, becomes the RecyclerView's
                            // adapter, and the recycled pool is cleared so views from a previous
                            // adapter are not reused.
                            recyclerView?.adapter = owner.fbAdapter
                            recyclerView?.recycledViewPool?.clear()
                            // The inner adapter is notified; the wrapper sits on top of it.
                            owner.videoAdapter!!.notifyDataChanged()
                        } else {
                            owner.videoAdapter!!.setLoadMoreListener(LoadMoreListener(this@GetCategoryCallback))
                            owner.videoAdapter!!.setKamaoListaner(DownloadAdListener(this@GetCategoryCallback))

                            // setHasFixedSize is applied only in the plain branch.
                            recyclerView?.setHasFixedSize(true)
                            recyclerView?.adapter = owner.videoAdapter
                            recyclerView?.recycledViewPool?.clear()
                            owner.videoAdapter!!.notifyDataChanged()
                        }

                        owner.hideprogressbar()
                    }
                } else {
                    recyclerView?.visibility = View.GONE
                    owner.llNodata!!.visibility = View.VISIBLE

                    // language_index defaults to 1; value 2 selects "messageHindi", and every
                    // other value selects "message".
                    if (owner.sharedPreferences.getInt("language_index", 1) == 1) {
                        owner.nodata!!.text = jsonObject.getString("message")
                    } else if (owner.sharedPreferences.getInt("language_index", 1) == 2) {
                        owner.nodata!!.text = jsonObject.getString("messageHindi")
                    } else {
                        owner.nodata!!.text = jsonObject.getString("message")
                    }

                    owner.hideprogressbar()
                    return
                }
            } catch (e: JSONException) {
            }
            owner.hideprogressbar()
        } else if (response.code() == 404) {
            owner.hideprogressbar()

            recyclerView?.visibility = View.GONE
            owner.llNodata!!.visibility = View.VISIBLE
            owner.nodata!!.text = owner.getString(R.string.common_error)
        } else {
            owner.hideprogressbar()

            // For other codes the error body is read as JSON and its "message" shown, so a 500
            // with {"message":"x"} shows x; a JSON error or any other exception, such as a null
            // error body, falls back to common_error.
            try {
                response.errorBody()!!.string().also {
                    val obj = JSONObject(it)

                    recyclerView?.visibility = View.GONE
                    owner.llNodata!!.visibility = View.VISIBLE
                    owner.nodata!!.text = obj.getString("message")
                }
            } catch (e: JSONException) {
                recyclerView?.visibility = View.GONE
                owner.llNodata!!.visibility = View.VISIBLE
                owner.nodata!!.text = owner.getString(R.string.common_error)
            } catch (e2: Exception) {
                recyclerView?.visibility = View.GONE
                owner.llNodata!!.visibility = View.VISIBLE
                owner.nodata!!.text = owner.getString(R.string.common_error)
            }
        }
    }

    /**
     * Network or conversion failures hide the progress bar and show the generic error in the
     * no-data area.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        owner.hideprogressbar()

        recyclerView?.visibility = View.GONE
        owner.llNodata!!.visibility = View.VISIBLE
        owner.nodata!!.text = owner.getString(R.string.common_error)
    }
}
