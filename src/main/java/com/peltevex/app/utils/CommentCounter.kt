/*
 * Pushes a new comment count for one post, identified by Id, into the in-memory lists of several
 * feed screens and refreshes their RecyclerViews. The constructor does all the work: whereFrom
 * picks the first screen, and each per-screen method updates its own list and then calls the
 * method for the next screen, so the chain runs my uploads, user posts, tag category, other
 * category, then the popular feed fragment. Each step finds the item at the given position or by
 * scanning for Id, then hands it to setEveryThing, which writes the count, records the position
 * through Utils and notifies the adapter. The lists and RecyclerViews are static members of those
 * screen classes, shared with the screens themselves.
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
 * Id is the post id every step matches against; like is only read in init, so it is not kept as a
 * property.
 */
class CommentCounter(
    val activity: Context,
    val whereFrom: Int,
    val position: Int,
    like: Int,
    val Id: Int
) {


    init {
        // Start with the list of the screen the update came from; each step then passes it on to the next list
        when (whereFrom) {
            // Only the popular feed list is touched.
            0 -> {
                setLikeFragment(position, like)
            }
            // Runs the longest chain, starting at the my uploads list.
            5 -> {
                setLikeMyUpload(position, like)
            }
            // Tag category, then other category, then popular feed.
            4 -> {
                setLikeCategoryTag(position, like)
            }
            // User posts, then tag category, other category and popular feed.
            2 -> {
                setLikeUser(position, like)
            }
            else -> {
                // Any other value, such as 1 or 3, starts at the other category list and then the
                // popular feed.
                setLike(position, like)
            }
        }
    }


    /**
     * Last step of every chain; it calls no further method.
     */
    fun setLikeFragment(position: Int, like: Int) {
        try {
            // A position past the end is looked up by Id instead.
            if (TabPopularFeedFaragment.getdata.size > position) {
                // The cast throws if the element is not an ActionHelp; the outer catch then stops
                // this step without an update.
                val data = TabPopularFeedFaragment.getdata[position] as ActionHelp

                if (data.id == Id) {
                    Logger.e("setLikeFragment--------")
                    // Code 0 makes setEveryThing store the position as the fragment's last like
                    // position.
                    setEveryThing(TabPopularFeedFaragment.recycler_view, position, TabPopularFeedFaragment.getdata, 0,like)


                } else {
                    // Item moved: look it up by id, falling back to the first item
                    var index = 0
                    try {
                        // A non-ActionHelp element throws here; the exception is swallowed and the
                        // finally still updates whatever index was reached, which is 0 unless Id
                        // was found first.
                        for ((i, element) in TabPopularFeedFaragment.getdata.withIndex()) {
                            val data1 = element as ActionHelp
                            if (data1.id == Id) {
                                index = i
                                break
                            }
                        }
                    } catch (e: Exception) {

                    } finally {
                        Logger.e("finally------")
                        // If Id was never found, index 0 is passed, and setEveryThing then changes
                        // nothing unless the first item happens to carry Id.
                        setEveryThing(TabPopularFeedFaragment.recycler_view, index, TabPopularFeedFaragment.getdata, 0,like)
                    }
                }
            } else {
                Logger.e("size less----_+++++++++++++++++++++++++")
                // An empty list reaches this branch too: indexOfId returns 0, the lookup in
                // setEveryThing throws, and the outer catch swallows it.
                setEveryThing(TabPopularFeedFaragment.recycler_view, indexOfId(TabPopularFeedFaragment.getdata), TabPopularFeedFaragment.getdata, 0,like)

            }
        } catch (e: Exception) {
            // Any failure ends this step quietly; since this is the last step, nothing further is
            // skipped.
            e.printStackTrace()
        }
    }


    fun setLike(position: Int, like: Int) {

        try {
            // An empty or null list skips this screen but still passes the original position on to
            // the fragment list.
            if (OtherCategoryActivity.getVideoList.isNullOrEmpty().not()) {
                if (OtherCategoryActivity.getVideoList!!.size > position) {
                    val data = OtherCategoryActivity.getVideoList!![position] as ActionHelp

                    // Example: position 3, Id 42, and the item at index 3 has id 42, so index 3 is
                    // updated here and 3 is also tried first in the fragment list.
                    if (data.id == Id) {
                        Logger.e("setLike--------")
                        setEveryThing(OtherCategoryActivity.recyclerView, position, OtherCategoryActivity.getVideoList!!, 1,like)
                        // The next list gets the same position, which setLikeFragment checks
                        // against Id before scanning.
                        setLikeFragment(position,like)
                    } else {
                        Logger.e("ID------" + Id + "\n\n data.id-------" + data.id)

                        // index ends up as the match position or 0; isFind only affects logging
                        // below.
                        var index = 0
                        var isFind = false
                        try {
                            for ((i, element) in OtherCategoryActivity.getVideoList!!.withIndex()) {
                                val data1 = element as ActionHelp
                                if (data1.id == Id) {
                                    isFind = true
                                    index = i
                                    break
                                }
                            }
                            if (!isFind) {
                                index = 0
                            }
                        } catch (e: Exception) {

                        } finally {
                            if (isFind) {
                                Logger.e("breakkk------")
                            }
                            Logger.e("finally------")

                            // Running in finally means the update and the next step happen even
                            // when the scan threw on a bad element.
                            setEveryThing(OtherCategoryActivity.recyclerView, index, OtherCategoryActivity.getVideoList!!, 1,like)
                            // The index found in this list, not the original position, is what the
                            // fragment list tries first.
                            setLikeFragment(index,like)
                        }

                    }
                } else {
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    // A position past the end falls back to a safe-cast scan for Id, which yields
                    // 0 if nothing matches.
                    val index = indexOfId(OtherCategoryActivity.getVideoList!!)
                    setEveryThing(OtherCategoryActivity.recyclerView, index, OtherCategoryActivity.getVideoList!!, 1,like)
                    setLikeFragment(index,like)

                }
            } else {
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                // The chain continues even though this screen had nothing to update.
                setLikeFragment(position,like)


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as setLike, using list code 2 and handing off to setLike.
     */
    fun setLikeCategoryTag(position: Int, like: Int) {
        try {
            if (TagCategoryActivity.getVideoList.isNullOrEmpty().not()) {
                if (TagCategoryActivity.getVideoList!!.size > position) {
                    val data = TagCategoryActivity.getVideoList!![position] as ActionHelp

                    if (data.id == Id) {
                        Logger.e("setLikeCategoryTag--------")
                        setEveryThing(TagCategoryActivity.recyclerView, position, TagCategoryActivity.getVideoList!!, 2,like)
                        // Example: Id 42 at index 2 here moves on as setLike(2, like), so the
                        // other category list checks index 2 first.
                        setLike(position,like)

                    } else {
                        Logger.e("ID------" + Id + "\n\n data.id-------" + data.id)
                        var index = 0
                        var isFind = false
                        try {
                            for ((i, element) in TagCategoryActivity.getVideoList!!.withIndex()) {
                                val data1 = element as ActionHelp
                                if (data1.id == Id) {
                                    isFind = true
                                    index = i
                                    break
                                }
                            }
                            if (!isFind) {
                                index = 0
                            }
                        } catch (e: Exception) {

                        } finally {
                            if (isFind) {
                                Logger.e("breakkk------")
                            }
                            Logger.e("finally------")
                            setEveryThing(TagCategoryActivity.recyclerView, index, TagCategoryActivity.getVideoList!!, 2,like)
                            // The found index, or 0, becomes the starting guess for the other
                            // category list.
                            setLike(index,like)
                        }
                    }
                } else {
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(TagCategoryActivity.getVideoList!!)
                    setEveryThing(TagCategoryActivity.recyclerView, index, TagCategoryActivity.getVideoList!!, 2,like)
                    setLike(index,like)

                }
            } else {
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                // An empty tag list passes the untouched position on.
                setLike(position,like)
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * Same pattern with list code 3, handing off to setLikeCategoryTag.
     */
    fun setLikeUser(position: Int, like: Int) {
        try {
            if (UserPostActivity.getVideoList.isNullOrEmpty().not()) {
                if (UserPostActivity.getVideoList!!.size > position) {
                    val data = UserPostActivity.getVideoList!![position] as ActionHelp

                    if (data.id == Id) {
                        Logger.e("setLikeUser--------")
                        setEveryThing(UserPostActivity.recyclerView, position, UserPostActivity.getVideoList!!, 3,like)
                        // Example: position 5 matches Id here, then setLikeCategoryTag(5) checks
                        // the tag list at 5 before scanning it.
                        setLikeCategoryTag(position,like)

                    } else {
                        Logger.e("ID------" + Id + "\n\n data.id-------" + data.id)
                        var index = 0
                        var isFind = false
                        try {
                            for ((i, element) in UserPostActivity.getVideoList!!.withIndex()) {
                                val data1 = element as ActionHelp
                                if (data1.id == Id) {
                                    isFind = true
                                    index = i
                                    break
                                }
                            }
                            if (!isFind) {
                                index = 0
                            }
                        } catch (e: Exception) {

                        } finally {
                            if (isFind) {
                                Logger.e("breakkk------")
                            }
                            Logger.e("finally------")

                            setEveryThing(UserPostActivity.recyclerView, index, UserPostActivity.getVideoList!!, 3,like)
                            // Reached after a scan, so the tag list is tried first at this list's
                            // index.
                            setLikeCategoryTag(index,like)

                        }

                    }
                } else {
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(UserPostActivity.getVideoList!!)
                    setEveryThing(UserPostActivity.recyclerView, index, UserPostActivity.getVideoList!!, 3,like)
                    setLikeCategoryTag(index,like)

                }
            } else {
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                // An empty user list hands off to the tag category step.
                setLikeCategoryTag(position,like)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * First step for whereFrom 5, with list code 4; when its list has items it hands off to
     * setLikeUser.
     */
    private fun setLikeMyUpload(position: Int, like: Int) {
        try {
            if (MyUploadActivity.getVideoList.isNullOrEmpty().not()) {
                if (MyUploadActivity.getVideoList!!.size > position) {
                    val data = MyUploadActivity.getVideoList!![position] as ActionHelp

                    if (data.id == Id) {
                        Logger.e("setLikeMyUpload--------")
                        setEveryThing(MyUploadActivity.recyclerView, position, MyUploadActivity.getVideoList!!, 4,like)
                        // On a match the chain continues through the user posts list.
                        setLikeUser(position,like)

                    } else {
                        Logger.e("ID------" + Id + "\n\n data.id-------" + data.id)
                        var index = 0
                        var isFind = false
                        try {
                            for ((i, element) in MyUploadActivity.getVideoList!!.withIndex()) {
                                val data1 = element as ActionHelp
                                if (data1.id == Id) {
                                    isFind = true
                                    index = i
                                    break
                                }
                            }
                            if (!isFind) {
                                index = 0
                            }
                        } catch (e: Exception) {

                        } finally {
                            if (isFind) {
                                Logger.e("breakkk------")
                            }
                            Logger.e("finally------")
                            setEveryThing(MyUploadActivity.recyclerView, index, MyUploadActivity.getVideoList!!, 4,like)
                            // Runs in finally, so the user step runs even if the scan threw.
                            setLikeUser(index,like)


                        }
                    }
                } else {
                    Logger.e("size less----_+++++++++++++++++++++++++")
                    val index = indexOfId(MyUploadActivity.getVideoList!!)
                    setEveryThing(MyUploadActivity.recyclerView, index, MyUploadActivity.getVideoList!!, 4,like)
                    setLikeUser(index,like)

                }
            } else {
                Logger.e("isNullOrEmpty isNullOrEmpty----_+++++++++++++++++++++++++")
                // An empty my uploads list goes straight to the tag category step, so the user
                // posts list is not updated on this path.
                setLikeCategoryTag(position,like)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    /**
     * Returns the first index whose ActionHelp id equals Id, or 0 when none does or the list is
     * empty; non-ActionHelp elements are skipped instead of throwing.
     */
    private fun indexOfId(list: ArrayList<Any>): Int {
        for ((i, element) in list.withIndex()) {
            if ((element as? ActionHelp)?.id == Id) return i
        }
        // 0 is not proof of a match; callers rely on setEveryThing's own id check.
        return 0
    }

    /**
     * Writes the count into one item and refreshes the view; position must be inside arrayList,
     * otherwise the lookup throws to the caller's catch.
     */
    fun setEveryThing(recyclerView: RecyclerView, position: Int, arrayList: ArrayList<Any>, whereFromInside: Int, like: Int) {
        (arrayList[position] as ActionHelp).let {
            // Guards against the 0 fallback: a position that does not hold Id leaves the item, the
            // stored position and the view unchanged.
            if (it.id == Id) {
                // The value passed in as like is stored in the item's comment field.
                it.comment=like
                // whereFromInside is the list code set by each caller: 0 fragment, 1 other
                // category, 2 tag category, 3 user posts, 4 my uploads; any other value records
                // nothing.
                when (whereFromInside) {
                    0 -> {
                        Utils(activity).lastLikePositionFragment = position
                    }
                    1 -> {
                        Utils(activity).lastLikePositionOtherCategoryActivity = position
                    }
                    2 -> {
                        Utils(activity).lastLikePositionTagCategoryActivity = position
                    }
                    3 -> {
                        Utils(activity).lastLikePositionUserPostActivity = position
                    }
                    4 -> {
                        Utils(activity).lastLikePositionMyUploadActivity = position

                    }
                }
                // Throws if the RecyclerView has no adapter, which ends the current step in the
                // caller's catch.
                recyclerView.adapter!!.notifyItemChanged(position)
                // Also marks a range starting at position whose count is the full list size, so
                // later rows are rebound as well.
                recyclerView.adapter!!.notifyItemRangeChanged(position, arrayList.size)
            }
        }
    }
}
