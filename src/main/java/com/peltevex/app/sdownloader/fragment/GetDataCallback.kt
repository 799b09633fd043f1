/*
 * Handles the popular-feed response for TabPopularFeedFaragment. On HTTP 200 it decrypts the body
 * with Crypto and parses it as JSON. Each feed entry becomes an ActionHelp appended to the shared
 * getdata list, and each trending category becomes a Tags entry in the fragment's tagyArray. It
 * then builds the recycler adapter, its listeners and, when an ad id exists, the ad wrapper. Other
 * status codes, a failed call, or an unreadable or negative payload switch the screen to the empty
 * view instead. The 200, 404, other-code and failure branches each stop the swipe-refresh spinner
 * and call enableView.
 */
package com.peltevex.app.sdownloader.fragment

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltevex.app.R
import com.peltevex.app.adapters.GGNativeAdAdapter
import com.peltevex.app.aes.Crypto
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
 * Retrofit callback for a String body. It passes itself to FeedLoadMoreListener and
 * FeedDownloadAdListener, so those listeners hold this callback and, through it, the fragment.
 */
class GetDataCallback(val fragment: TabPopularFeedFaragment) : Callback<String?> {

    override fun onResponse(call: Call<String?>, response: Response<String?>) {
        // A response that arrives after the fragment has lost its activity is ignored, so no view
        // or list is touched.
        if (fragment.activity != null) {
            if (response.code() == 200) {
                try {
                    var json: JSONObject? = null
                    // The body is the encrypted text. Crypto.Decrypt receives it together with the
                    // activity, and its output must be a single JSON object.
                    val jsonResponse = response.body()!!.toString()
                    try {
                        val dec = Crypto.Decrypt(jsonResponse, fragment.activity)
                        json = JSONObject(dec)
                    } catch (e: Exception) {
                    }
                    // If decryption or parsing failed above, json is still null here: the empty
                    // state shows the retry-later message.
                    if ((json ?: throw JSONException(fragment.getString(R.string.check_internet_try_later))).getBoolean("status")) {
                        // Every element must carry each key read below. A missing or mistyped key
                        // throws JSONException, which hides the list and shows that exception's
                        // message, while entries appended before it stay in getdata.
                        val feedarray = json.getJSONArray("generalInformations")
                        val n = feedarray.length()
                        for (i in 0 until n) {
                            val jsonObject = feedarray.getJSONObject(i)
                            val id = jsonObject.getInt("id")
                            val groupId = jsonObject.getInt("groupId")
                            val actionType = jsonObject.getInt("actionType")
                            val languageId = jsonObject.getInt("languageId")
                            val uploadedBy = jsonObject.getInt("uploadedBy")
                            val userName = jsonObject.getString("userName")
                            val userStatus = jsonObject.getString("userStatus")
                            val userImage = jsonObject.getString("userImage")
                            val data = jsonObject.getString("data")
                            val height = jsonObject.getInt("height")
                            val width = jsonObject.getInt("width")
                            val blurimage = jsonObject.getString("blurImage")
                            val thumb = jsonObject.getString("thumb")
                            val favorite = jsonObject.getInt("like")
                            val comment = jsonObject.getInt("comment")
                            val share = jsonObject.getInt("share")
                            val status = jsonObject.getBoolean("status")
                            val isComment = jsonObject.getBoolean("isComment")
                            val isLike = jsonObject.getBoolean("isLike")
                            // Trims leading and trailing characters at or below a space, which
                            // covers spaces and control characters.
                            val caption = jsonObject.getString("caption").trim { it <= ' ' }
                            val isFollow = jsonObject.getBoolean("isFollow")
                            val tag = jsonObject.getString("tags")
                            val tagArray = ArrayList<Tags>()
                            // Tags arrive as "id,name" pairs separated by ';'
                            var tagslist = tag.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // For example "12,Funny;15,Music;" gives two pairs, because the
                            // trailing empty piece is dropped, and yields tag 12 Funny and tag 15
                            // Music. An empty tags string yields no tags. Each pair needs a
                            // numeric id before the comma and a name after it.
                            for (i in tagslist.indices) {
                                val tag = Tags()
                                tag.tagId = Integer.parseInt(tagslist[i].split(",".toRegex())[0])
                                tag.tagName = tagslist[i].split(",".toRegex())[1]
                                tagArray.add(tag)
                            }

                            // The server's actionType goes into the action field, separate from
                            // the value 6 used for the header row below.
                            val obj = ActionHelp("status")
                            obj.caption = caption
                            obj.id = id
                            obj.groupId = groupId
                            obj.action = actionType
                            obj.languageId = languageId
                            obj.uploadedBy = uploadedBy
                            obj.userName = userName
                            obj.userStatus = userStatus
                            obj.userImage = userImage
                            obj.height = height
                            obj.width = width
                            obj.blurImage = blurimage
                            obj.data = data
                            // dataWatermark falls back to data when the key is absent, empty, or
                            // the text "null", which getString returns for a JSON null. So
                            // dataWatermark is set in every case.
                            if (jsonObject.has("dataWatermark")) {
                                if (jsonObject.getString("dataWatermark") != null && !jsonObject.getString("dataWatermark").isEmpty() && jsonObject.getString("dataWatermark") != "null") obj.dataWatermark = jsonObject.getString("dataWatermark")
                                else obj.dataWatermark = data
                            } else obj.dataWatermark = data

                            obj.videoThumb = thumb
                            obj.like = favorite
                            obj.comment = comment
                            obj.share = share
                            obj.status = status
                            obj.isLike = isLike
                            obj.isCommentb = isComment
                            obj.tagList = tagArray
                            obj.isFollow = isFollow
                            // The shared list is not cleared here, so anything it already held
                            // stays ahead of these entries.
                            TabPopularFeedFaragment.getdata.add(obj)
                        }

                        // A missing trendingCategories array throws after all feed entries were
                        // added, which sends the screen to the empty view.
                        val trendingarray = json.getJSONArray("trendingCategories")
                        val length = trendingarray.length()
                        for (i in 0 until length) {
                            val jsonObject = trendingarray.getJSONObject(i)
                            val remoteid = jsonObject.getInt("tagId")
                            val name = jsonObject.getString("tagName")

                            val objects = Tags()
                            objects.tagId = remoteid
                            objects.tagName = name

                            // tagyArray is later given to the adapter, and whether it is empty
                            // decides if the header row is inserted.
                            fragment.tagyArray.add(objects)
                        }
                        // The emptiness check counts everything in getdata, including entries from
                        // earlier responses.
                        if (!TabPopularFeedFaragment.getdata.isEmpty()) {
                            TabPopularFeedFaragment.recycler_view.setVisibility(View.VISIBLE)
                            fragment.llNodata!!.setVisibility(View.GONE)

                            // Action 6 marks the trending tags header at the top of the feed
                            if (!fragment.tagyArray.isEmpty()) {
                                val helpSearch = ActionHelp("status")
                                helpSearch.action = 6
                                TabPopularFeedFaragment.getdata.add(0, helpSearch)
                            }
                            // A new layout manager replaces any earlier one on each response. The
                            // recycler caches up to 50 off-screen views and runs without item
                            // animations.
                            fragment.layoutManager = LinearLayoutManager(fragment.activity)
                            TabPopularFeedFaragment.recycler_view.setLayoutManager(fragment.layoutManager)
                            TabPopularFeedFaragment.recycler_view.setItemViewCacheSize(50)
                            TabPopularFeedFaragment.recycler_view.setItemAnimator(null)
                            // The adapter receives the same getdata and tagyArray instances, so
                            // later additions to them appear after a notify call.
                            fragment.videoAdapter = NEWFilterAllVideoAdapter(fragment.activity!!,
                                    TabPopularFeedFaragment.getdata, 0, fragment.tagyArray, 0, fragment.requireParentFragment())

                            // With an ad id, the feed adapter is wrapped in GGNativeAdAdapter and
                            // the wrapper goes on the recycler. The listeners and the notify call
                            // still go to the inner videoAdapter.
                            if (Utils(fragment.activity!!).nadId() != null) {
                                fragment.gAdapter = GGNativeAdAdapter.Builder.with(Utils(fragment.activity!!).nadId(), fragment.videoAdapter)
                                        .forceReloadAdOnBind(false)
                                        .build()

                                fragment.videoAdapter!!.setLoadMoreListener(FeedLoadMoreListener(this))
                                fragment.videoAdapter!!.setKamaoListaner(FeedDownloadAdListener(this))

                                TabPopularFeedFaragment.recycler_view.setAdapter(fragment.gAdapter)
                                fragment.videoAdapter!!.notifyDataChanged()
                            } else {
                                fragment.videoAdapter!!.setLoadMoreListener(FeedLoadMoreListener(this))
                                fragment.videoAdapter!!.setKamaoListaner(FeedDownloadAdListener(this))
                                // Fixed size is set only on the path without the ad wrapper.
                                TabPopularFeedFaragment.recycler_view.setHasFixedSize(true)
                                TabPopularFeedFaragment.recycler_view.setAdapter(fragment.videoAdapter)
                                fragment.videoAdapter!!.notifyDataChanged()
                            }
                        } else {
                            TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                            fragment.llNodata!!.setVisibility(View.VISIBLE)
                        }
                    } else {
                        // Reached when the decrypted JSON has status false. The empty view keeps
                        // whatever text it already had.
                        TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                        fragment.llNodata!!.setVisibility(View.VISIBLE)
                    }
                } catch (e: JSONException) {
                    TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                    fragment.llNodata!!.setVisibility(View.VISIBLE)
                    // The message is either the retry-later text thrown when json was null or the
                    // org.json error for a bad key.
                    fragment.nodata!!.text = e.message
                }
                // Runs on every 200 response, even after the empty view was shown, and compares
                // the installed version code with a stored threshold.
                val versionOfCode: Long
                // longVersionCode exists from API 28. Older releases only offer the int
                // versionCode, widened here to Long.
                if (Build.VERSION.SDK_INT >= 28) {
                    versionOfCode = fragment.activity!!.packageManager
                            .getPackageInfo(fragment.activity!!.packageName, 0).longVersionCode
                } else {
                    versionOfCode = fragment.activity!!.packageManager
                            .getPackageInfo(fragment.activity!!.packageName, 0).versionCode.toLong()
                }
                // Without a stored value the threshold is 7. With a stored 9 and an installed code
                // of 8, 9 > 8 holds and optionalUpdate is called, while an installed 9 or higher
                // skips it.
                val optional_version = fragment.sharedpreferences!!.getInt("optional_version", 7)

                if (optional_version > versionOfCode.toInt()) fragment.optionalUpdate()
                // The spinner stops and the view is re-enabled only after the update check.
                fragment.swipeRefreshLayout!!.setRefreshing(false)
                fragment.enableView()
            } else if (response.code() == 404) {
                fragment.swipeRefreshLayout!!.setRefreshing(false)
                fragment.enableView()
                TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                fragment.llNodata!!.setVisibility(View.VISIBLE)
                fragment.nodata!!.text = fragment.getString(R.string.check_internet_try_later)
            } else {
                fragment.swipeRefreshLayout!!.setRefreshing(false)
                fragment.enableView()
                try {
                    // The JSON parse succeeds, fails, or throws on a null error body, and each of
                    // the three branches shows the same retry-later message.
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                    fragment.llNodata!!.setVisibility(View.VISIBLE)
                    fragment.nodata!!.text = fragment.getString(R.string.check_internet_try_later)
                } catch (ex: JSONException) {
                    TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                    fragment.llNodata!!.setVisibility(View.VISIBLE)
                    fragment.nodata!!.text = fragment.getString(R.string.check_internet_try_later)
                } catch (e: Exception) {
                    TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
                    fragment.llNodata!!.setVisibility(View.VISIBLE)
                    fragment.nodata!!.text = fragment.getString(R.string.check_internet_try_later)
                }
            }
        }
    }


    /**
     * Retrofit calls this when the request could not complete. It resets the spinner and view and
     * shows the retry-later empty view, and schedules no retry.
     */
    override fun onFailure(call: Call<String?>, throwable: Throwable) {
        if (fragment.activity != null) {
            fragment.swipeRefreshLayout!!.setRefreshing(false)
            fragment.enableView()
            TabPopularFeedFaragment.recycler_view.setVisibility(View.GONE)
            fragment.llNodata!!.setVisibility(View.VISIBLE)
            fragment.nodata!!.text = fragment.getString(R.string.check_internet_try_later)
        }
    }
}
