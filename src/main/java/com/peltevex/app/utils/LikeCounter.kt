/*
 * Applies one like or unlike to the post with a given id across several in-memory feed lists held
 * statically by screens, and redraws the changed rows. The constructor's whereFrom picks the
 * starting list; each per-screen method updates its own list and then calls the next in a fixed
 * chain: my uploads, user posts, tag category, other category, popular feed fragment. Within each
 * list the passed position is tried first, and a scan by id is used when that row holds another
 * post or the position is out of range. setEveryThing makes the actual change: it sets isLike,
 * moves the like count by one, stores the position through Utils under a per-list code, and
 * notifies the list's adapter. Exceptions are caught and printed inside each chain method, so none
 * leaves the constructor.
 */
package com.peltevex.app.utils

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.peltevex.app.sdownloader.MyUploadActivity
import com.peltevex.app.sdownloader.OtherCategoryActivity
import com.peltevex.app.sdownloader.TagCategoryActivity
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.fragment.TabPopularFeedFaragment
import com.peltevex.app.sdownloader.model.ActionHelp
import com.orhanobut.logger.Logger

/**
 * Creating an instance performs the whole update; nothing needs calling afterwards. activity is
 * used only as the Context for Utils. whereFrom 0 starts at the fragment, 2 at user posts, 4 at
 * tag category, 5 at my uploads, and any other value, including 1 and 3, starts at setLike.
 */
class LikeCounter(
    val activity: Context,
    val whereFrom: Int,
    val position: Int,
    like: Boolean,
    id: Int
) {
    /**
     * Declared above the init block, so it is assigned before init's dispatch reads it; moving it
     * below init would leave it 0 while the chain runs.
     */
    val Id: Int = id

    init {
        // The starting point decides how much of the chain runs: whereFrom 5 touches all five
        // lists, whereFrom 0 only the fragment list.
        if(whereFrom == 0){
            setLikeFragment(position,like)
        }else if(whereFrom == 2){
            setLikeUser(position,like)
        }else if(whereFrom ==4){//TAG_ACTIVITY
            setLikeCategoryTag(position,like)
        }else if(whereFrom ==5){//my post
            setLikeMyUpload(position,like)
        }else{
            setLike(position, like)
        }
    }

    /**
     * End of the chain: updates only the popular feed list and forwards to no other screen. The
     * position is only a hint; the post is matched by Id.
     */
    fun setLikeFragment(position: Int, like: Boolean) {
        try {
            // A position past the end is looked up by Id instead.
            if(TabPopularFeedFaragment.getdata.size > position) {
                val data = TabPopularFeedFaragment.getdata[position] as ActionHelp
                // Fast path: the row at the hinted position is the post itself.
                if(data.id == Id){
                    Logger.e("setLikeFragment--------")
                    setEveryThing(TabPopularFeedFaragment.recycler_view,position, TabPopularFeedFaragment.getdata,0,like)
                }else{
                    Logger.e("ID------$Id\n\n data.id-------${data.id}")
                    // stays 0 when the id is not in the list
                    var index = 0
                    // A non-ActionHelp element throws ClassCastException in this loop; the empty
                    // catch swallows it and the finally still updates using the index found so
                    // far.
                    try {
                        for(i in 0 until TabPopularFeedFaragment.getdata.size) {
                            if ((TabPopularFeedFaragment.getdata[i] as ActionHelp).id == Id) {
                                index = i
                                Logger.e("breakkk------")
                                break
                            }
                        }
                    } catch (e: Exception) {
                    } finally {
                        Logger.e("finally------")
                        // When nothing matched, index 0 is passed, and setEveryThing then changes
                        // nothing unless row 0 has the same id.
                        setEveryThing(TabPopularFeedFaragment.recycler_view,index, TabPopularFeedFaragment.getdata,0,like)
                    }
                }
            }else{
                Logger.e("size less----_+++++++++++++++++++++++++")
                // This branch also covers an empty list: indexOfId returns 0, arrayList[0] in
                // setEveryThing throws, and the catch below prints it.
                setEveryThing(TabPopularFeedFaragment.recycler_view,indexOfId(TabPopularFeedFaragment.getdata), TabPopularFeedFaragment.getdata,0,like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the other category list (code 1), then forwards to setLikeFragment with the index it
     * resolved, so the fragment tries that row first.
     */
    fun setLike(position: Int, like: Boolean) {
        try {
            // A null or empty list is skipped and the original position is forwarded unchanged.
            if(OtherCategoryActivity.getVideoList.isNullOrEmpty().not()) {
                if(OtherCategoryActivity.getVideoList!!.size > position) {
                    val data = OtherCategoryActivity.getVideoList!![position] as ActionHelp
                    if(data.id == Id){
                        Logger.e("setLike--------")
                        setEveryThing(OtherCategoryActivity.recyclerView,position, OtherCategoryActivity.getVideoList!!,1,like)
                        // Forwarding runs even though this list was updated, so the same post is
                        // also changed in the fragment list.
                        setLikeFragment(position,like)
                    }else{
                        Logger.e("ID------$Id\n\n data.id-------${data.id}")
                        var index = 0
                        try {
                            for(i in 0 until OtherCategoryActivity.getVideoList!!.size) {
                                if ((OtherCategoryActivity.getVideoList!![i] as ActionHelp).id == Id) {
                                    index = i
                                    Logger.e("breakkk------")
                                    break
                                }
                            }
                        } catch (e: Exception) {
                        } finally {
                            Logger.e("finally------")
                            setEveryThing(OtherCategoryActivity.recyclerView,index, OtherCategoryActivity.getVideoList!!,1,like)
                            // Runs in the finally after setEveryThing; if setEveryThing throws,
                            // for example on a null adapter, this forward is skipped and the outer
                            // catch prints the error.
                            setLikeFragment(index,like)
                        }
                    }
                }else{
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(OtherCategoryActivity.getVideoList!!)
                    setEveryThing(OtherCategoryActivity.recyclerView,index, OtherCategoryActivity.getVideoList!!,1,like)
                    setLikeFragment(index,like)
                }
            }else{
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                setLikeFragment(position,like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the tag category list (code 2), then forwards to setLike, which in turn reaches the
     * fragment.
     */
    fun setLikeCategoryTag(position: Int, like: Boolean) {
        try {
            if(TagCategoryActivity.getVideoList.isNullOrEmpty().not()) {
                if(TagCategoryActivity.getVideoList!!.size > position) {
                    val data = TagCategoryActivity.getVideoList!![position] as ActionHelp
                    if(data.id == Id){
                        Logger.e("setLikeCategoryTag--------")
                        setEveryThing(TagCategoryActivity.recyclerView,position, TagCategoryActivity.getVideoList!!,2,like)
                        // Same pattern as setLike: the resolved index becomes the next list's
                        // position hint.
                        setLike(position,like)
                    }else{
                        Logger.e("ID------$Id\n\n data.id-------${data.id}")
                        var index = 0
                        try {
                            for(i in 0 until TagCategoryActivity.getVideoList!!.size) {
                                if ((TagCategoryActivity.getVideoList!![i] as ActionHelp).id == Id) {
                                    index = i
                                    Logger.e("breakkk------")
                                    break
                                }
                            }
                        } catch (e: Exception) {
                        } finally {
                            Logger.e("finally------")
                            setEveryThing(TagCategoryActivity.recyclerView,index, TagCategoryActivity.getVideoList!!,2,like)
                            setLike(index,like)
                        }
                    }
                }else{
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(TagCategoryActivity.getVideoList!!)
                    setEveryThing(TagCategoryActivity.recyclerView,index, TagCategoryActivity.getVideoList!!,2,like)
                    setLike(index,like)
                }
            }else{
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                setLike(position,like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the user posts list (code 3), then forwards to setLikeCategoryTag.
     */
    fun setLikeUser(position: Int, like: Boolean) {
        try {
            if(UserPostActivity.getVideoList.isNullOrEmpty().not()) {
                if(UserPostActivity.getVideoList.size > position) {
                    val data = UserPostActivity.getVideoList[position] as ActionHelp
                    if(data.id == Id){
                        Logger.e("setLikeUser--------")
                        setEveryThing(UserPostActivity.recyclerView,position, UserPostActivity.getVideoList,3,like)
                        setLikeCategoryTag(position,like)
                    }else{
                        Logger.e("ID------$Id\n\n data.id-------${data.id}")
                        var index = 0
                        try {
                            for(i in 0 until UserPostActivity.getVideoList!!.size) {
                                if ((UserPostActivity.getVideoList!![i] as ActionHelp).id == Id) {
                                    index = i
                                    Logger.e("breakkk------")
                                    break
                                }
                            }
                        } catch (e: Exception) {
                        } finally {
                            Logger.e("finally------")
                            setEveryThing(UserPostActivity.recyclerView,index, UserPostActivity.getVideoList,3,like)
                            setLikeCategoryTag(index,like)
                        }
                    }
                }else{
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(UserPostActivity.getVideoList)
                    setEveryThing(UserPostActivity.recyclerView,index, UserPostActivity.getVideoList,3,like)
                    setLikeCategoryTag(index,like)
                }
            }else{
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                setLikeCategoryTag(position,like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Head of the chain, reached from init for whereFrom 5: updates the my uploads list (code 4),
     * then forwards to setLikeUser, so all five lists are visited.
     */
    private fun setLikeMyUpload(position: Int, like: Boolean) {
        try {
            if(MyUploadActivity.getVideoList.isNullOrEmpty().not()) {
                if(MyUploadActivity.getVideoList.size > position) {
                    val data = MyUploadActivity.getVideoList[position] as ActionHelp
                    if(data.id == Id){
                        Logger.e("setLikeMyUpload--------")
                        setEveryThing(MyUploadActivity.recyclerView,position, MyUploadActivity.getVideoList,4,like)
                        setLikeUser(position,like)
                    }else{
                        Logger.e("ID------$Id\n\n data.id-------${data.id}")
                        var index = 0
                        try {
                            for(i in 0 until MyUploadActivity.getVideoList!!.size) {
                                if ((MyUploadActivity.getVideoList!![i] as ActionHelp).id == Id) {
                                    index = i
                                    Logger.e("breakkk------")
                                    break
                                }
                            }
                        } catch (e: Exception) {
                        } finally {
                            Logger.e("finally------")
                            setEveryThing(MyUploadActivity.recyclerView,index, MyUploadActivity.getVideoList,4,like)
                            setLikeUser(index,like)
                        }
                    }
                }else{
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(MyUploadActivity.getVideoList)
                    setEveryThing(MyUploadActivity.recyclerView,index, MyUploadActivity.getVideoList,4,like)
                    setLikeUser(index,like)
                }
            }else{
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                setLikeUser(position,like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works like the scan loops above but with a safe cast, so non-ActionHelp elements are skipped
     * instead of throwing; the first matching index wins.
     */
    private fun indexOfId(list: ArrayList<Any>): Int {
        for ((i, element) in list.withIndex()) {
            if ((element as? ActionHelp)?.id == Id) return i
        }
        // 0 doubles as not found; a wrong row 0 is left alone only because setEveryThing checks
        // the id again.
        return 0
    }

    /**
     * Changes one row only after checking its id again, so a stale or fallback index never alters
     * a different post. whereFromInside is a per-list code from 0 to 4 and uses different values
     * from the constructor's whereFrom.
     */
    fun setEveryThing(
        recyclerView: RecyclerView,
        position: Int,
        arrayList: ArrayList<Any>,
        whereFromInside: Int,
        like: Boolean)
    {
        // Throws IndexOutOfBoundsException on an empty list or out-of-range position and
        // ClassCastException on a non-ActionHelp row; the callers' try blocks absorb these.
        val data = arrayList[position] as ActionHelp
        if (data.id == Id) {
            data.isLike = like
            // Example: a count of 7 with like true becomes 8 and isLike true; like false turns 7
            // into 6. The count moves by one on each call whatever isLike held before.
            if (like) {
                data.like = data.like + 1
            } else {
                data.like = data.like - 1
            }
            // A new Utils is built on each call from activity. A code outside 0 to 4 stores no
            // position, but the row is still updated and redrawn.
            when (whereFromInside) {
                0 -> Utils(activity).setLastLikePositionFragment(position)
                1 -> Utils(activity).setLastLikePositionOtherCategoryActivity(position)
                2 -> Utils(activity).setLastLikePositionTagCategoryActivity(position)
                3 -> Utils(activity).setLastLikePositionUserPostActivity(position)
                4 -> Utils(activity).setLastLikePositionMyUploadActivity(position)
            }
            // The adapter must already be attached; a null adapter throws here after the data has
            // been changed, so the list and the screen can disagree until the next redraw.
            recyclerView.adapter!!.notifyItemChanged(position)
            recyclerView.adapter!!.notifyItemRangeChanged(position, 1)
        }
    }
}
