/*
 * Shows one collapsible panel per tag category. Each panel has the category name, a coloured
 * header, an icon loaded through Glide and a nested flow-laid list of that category's tags. Each
 * holder builds its own CatTagListAdapter once, and every bind refills it with the category's
 * tags. Every bound panel is registered with one shared ExpansionLayoutCollection. Tapping a tag
 * opens OtherCategoryActivity for that tag, and the shared CompositeDisposable is cleared when the
 * adapter is detached.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.peltevex.app.R
import com.peltevex.app.sdownloader.OtherCategoryActivity
import com.peltevex.app.sdownloader.uploaddata.TagResponse
import com.peltevex.app.sdownloader.utils.MarginItemDecorator
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.github.florent37.expansionpanel.ExpansionHeader
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabOtherAdapter(val activity: Activity, private val data: ArrayList<TagResponse.UploadTagCategories>) :
    RecyclerView.Adapter<TabOtherAdapter.MyViewHolder>() {
    private val expansionsCollection = ExpansionLayoutCollection()
    private val LAYOUT = R.layout.raw_other_tab
    var manager: RequestManager = GlideApp.with(activity)
    private val sharedPreferences: SharedPreferences =
        activity.getSharedPreferences(Common.pref_name, Activity.MODE_PRIVATE)
    var compositeDisposable: CompositeDisposable


    init {
        // Passing false lets several category panels stay expanded at the same time instead of
        // closing the others.
        expansionsCollection.openOnlyOne(false)
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Inflates raw_other_tab without attaching it, because RecyclerView attaches the row itself.
     */
    fun buildFor(viewGroup: ViewGroup): TabOtherAdapter.MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(LAYOUT, viewGroup, false)
        return MyViewHolder(view, activity)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return buildFor(parent)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The category index comes from the holder's adapterPosition rather than the position
        // argument.
        holder.bind(holder.adapterPosition, data, activity, compositeDisposable)
        // Registering the panel makes the collection's openOnlyOne setting apply to this row.
        expansionsCollection.add(holder.getExpansionLayout())
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every position returns the same value, so all rows share one view type and one pool of
     * recycled holders; with 3 categories every row reports 3.
     */
    override fun getItemViewType(position: Int): Int {
        return data.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // clear disposes everything added so far and leaves the container usable if the adapter is
        // attached again.
        compositeDisposable.clear()
    }


    inner class MyViewHolder(viewHolder: View, val activity: Activity) :
        RecyclerView.ViewHolder(viewHolder) {
        internal val main_layout: LinearLayout = viewHolder.findViewById(R.id.main_layout)
        internal val categoryT: TextView = viewHolder.findViewById(R.id.category)
        internal val imgCatIcon: ImageView = viewHolder.findViewById(R.id.imgCatIcon)
        internal val expansionLayout: ExpansionLayout = viewHolder.findViewById(R.id.expansionLayout)
        val expansion: ExpansionHeader = viewHolder.findViewById(R.id.expansion)
        val recycleviewTagList: RecyclerView = viewHolder.findViewById(R.id.recycleviewTagList)
        val nodata: TextView = viewHolder.findViewById(R.id.nodata)
        var tagflowLayoutManager: FlowLayoutManager = FlowLayoutManager()
        lateinit var catTagListAdapter: CatTagListAdapter

        /**
         * Sets up the nested list once per holder. The flow layout manager wraps tags onto lines,
         * auto-measure sizes the list to its content, and removing the item animator makes setData
         * updates appear without animation.
         */
        init {
            tagflowLayoutManager.isAutoMeasureEnabled = true
            recycleviewTagList.layoutManager = tagflowLayoutManager
            catTagListAdapter = CatTagListAdapter(activity)
            recycleviewTagList.adapter = catTagListAdapter
            recycleviewTagList.setHasFixedSize(true)
            recycleviewTagList.itemAnimator = null
        }

        fun bind(
            safePosition: Int, data: ArrayList<TagResponse.UploadTagCategories>,
            activity: Activity,
            compositeDisposable: CompositeDisposable,
        ) {
            val categoryDO = data[safePosition]
            categoryT.text = categoryDO.categoryName
            // backgroundColor is stored without the leading hash, so FF5722 becomes #FF5722;
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            expansion.setBackgroundColor(Color.parseColor("#" + categoryDO.backgroundColor))
            // Collapses without animation so a recycled holder does not keep the open state of its
            // previous row.
            expansionLayout.collapse(false)
            // Glide shows dp_blue while loading and placeholder on failure; the catch only covers
            // exceptions thrown while starting the request.
            try {
                manager.load(categoryDO.categoryImage)
                    .placeholder(R.drawable.dp_blue)
                    .error(R.drawable.placeholder)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgCatIcon)
            } catch (e: Exception) {
                imgCatIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.placeholder))
            }
            if (categoryDO.tags.isNotEmpty()) {
                nodata.beGone()
                recycleviewTagList.beVisible()
                // setData runs on the main thread because it updates the nested adapter's views;
                // the click listener is set after that switch returns.
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        catTagListAdapter.setData(
                            categoryDO.tags, "#" + categoryDO.backgroundColor
                        )
                    }
                    catTagListAdapter.setOnItemClickListener(object :
                        CatTagListAdapter.OnRecyclerViewItemClickListener {
                        override fun onItemClick(
                            dataSet: ArrayList<TagResponse.Tags>,
                            v: View,
                            position: Int
                        ) {
                            // method to handle item Click

                            val intent = Intent(activity, OtherCategoryActivity::class.java)
                            // position indexes categoryDO.tags, the same list passed to setData,
                            // so it selects the tapped tag.
                            intent.putExtra("tagId", categoryDO.tags[position].tagId)
                            intent.putExtra("categoryName", categoryDO.tags[position].tagName)
                            activity.startActivity(intent)
                        }
                    })
                }
                try {
                    // Adding the decorator only when none exists keeps rebinds from stacking
                    // margins; RecyclerView throws IllegalStateException if decorations change
                    // during layout or scroll, and that case leaves them unchanged.
                    if (recycleviewTagList.itemDecorationCount == 0) {
                        recycleviewTagList.removeItemDecoration(MarginItemDecorator())
                        recycleviewTagList.addItemDecoration(MarginItemDecorator())
                    }
                } catch (e: IllegalStateException) {
                }
            } else {
                nodata.beVisible()
                recycleviewTagList.beGone()
            }
        }

        fun getExpansionLayout(): ExpansionLayout {
            return expansionLayout
        }


        /**
         * Loads urll as a Bitmap synchronously, because submit().get() blocks the caller until
         * Glide finishes. The time-based signature gives each call a new cache key, and any
         * exception returns the decoded placeholder instead.
         */
        fun getBitmapH(urll: String): Bitmap {
            return try {
                val options = RequestOptions()
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                GlideApp.with(activity).asBitmap().load(urll)
                    .apply(options)
                    .submit()
                    .get()
            } catch (e: java.lang.Exception) {
                BitmapFactory.decodeResource(
                    activity.resources,
                    R.drawable.placeholder
                )
            }
        }
    }
}
