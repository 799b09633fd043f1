/*
 * Fills a RecyclerView with tag categories: each row shows the category name, a ripple tinted from
 * the category's hex color, and an image fetched by Glide on an RxJava IO thread and then set on
 * the main thread. Clicks on any row go to the adapter's own onClick, which reads the row position
 * from the view tag and passes it to the listener given to setOnItemClickListener. Each ViewHolder
 * keeps its pending image load. That load is disposed when the holder is bound again, and every
 * load is disposed when the adapter is detached.
 */
package com.peltevex.app.sdownloader.uploaddata

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.peltevex.app.R
import com.peltevex.app.utils.GlideApp
import com.google.android.material.card.MaterialCardView
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class KTredingCatAdapter(
    private val uploadTagCategories: ArrayList<TagResponse.UploadTagCategories>,
    var context: Activity
) : RecyclerView.Adapter<KTredingCatAdapter.ViewHolder>(),
    View.OnClickListener {
    /**
     * Stays null until setOnItemClickListener is called, and onClick ignores taps while it is
     * null.
     */
    private var mOnItemClickListener: OnRecyclerViewItemClickListener? = null
    /**
     * Holds every pending image load, so one can be disposed on rebind and all can be disposed on
     * detach.
     */
    var compositeDisposable = CompositeDisposable()
    override fun onClick(v: View) {
        if (mOnItemClickListener != null) {
            // The tag is the row position set in onBindViewHolder, so tapping the third row
            // reports 2.
            mOnItemClickListener!!.onItemClick(v, v.tag as Int)
            Log.i("adaptarTag", v.tag.toString())
        }
    }

    fun setOnItemClickListener(listener: OnRecyclerViewItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.kitem_tredingcatlist, viewGroup, false)
        val vh = ViewHolder(v)
        // The adapter is the single listener for every row, and rows are told apart only by their
        // tag.
        v.setOnClickListener(this)
        return vh
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.tredingName.text = uploadTagCategories[position].categoryName
        viewHolder.itemView.tag = position
        // The stored color has no prefix, so "FF5722" becomes "#FF5722" before it is parsed.
        viewHolder.tredcardCategory.rippleColor = ColorStateList.valueOf(Color.parseColor("#"+uploadTagCategories[position].backgroundColor))


        try {
            // Load the category image off the main thread, then show it once ready
            viewHolder.imageLoad?.let { compositeDisposable.remove(it) }
            // getBitmapH blocks until Glide delivers, so the work is moved to the IO scheduler and
            // the result is delivered on the main thread.
            val disposable = Observable.fromCallable {
                getBitmapH(
                    uploadTagCategories[position].categoryImage
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {}
                .doOnError { e: Throwable ->
                    Logger.e("err-->>")
                    e.stackTrace
                }
                .subscribe { bitmap: Bitmap? ->
                    if (context.isFinishing) {
                        return@subscribe  // If the Activity is finishing, Stop immediately
                    }
                    if (context.isDestroyed) {
                        return@subscribe  // If the Activity is destroyed, Stop immediately
                    }
                    if (bitmap != null) {
                        context.runOnUiThread {
                            viewHolder.iv_category.setImageBitmap(
                                bitmap
                            )
                        }
                    } else {
                        // Shows the placeholder when no bitmap came back.
                        viewHolder.iv_category
                            .setImageDrawable(context.resources.getDrawable(R.drawable.placeholder))
                    }
                }
            compositeDisposable.add(disposable)
            viewHolder.imageLoad = disposable
        } catch (ex: Exception) {
            // Used only when setting up the load throws synchronously, not for errors inside the
            // stream.
            viewHolder.iv_category.setImageDrawable(context.resources.getDrawable(R.drawable.placeholder))

        }

    }

    interface OnRecyclerViewItemClickListener {
        fun onItemClick(view: View, resId: Int)
    }

    override fun getItemCount(): Int {
        return uploadTagCategories.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tredingName: TextView = v.findViewById(R.id.tredingName)
        var tredcardCategory: MaterialCardView = v.findViewById(R.id.tredcardCategory)
        var iv_category: ImageView = v.findViewById(R.id.iv_category)
        /**
         * The in-flight load for this holder, replaced on each bind.
         */
        var imageLoad: Disposable? = null

    }

    /**
     * Blocks the calling thread on Glide's future, and any exception is turned into the decoded
     * placeholder.
     */
    fun getBitmapH(urll: String): Bitmap {
        return try {
            // The timestamp signature gives every request a new cache key, so each call fetches
            // the image again instead of reusing a cached bitmap.
            val requestOptions = RequestOptions().signature(
                ObjectKey(
                    System.currentTimeMillis()
                )
            )
                .priority(Priority.HIGH)
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            GlideApp.with(context).asBitmap()
                .load(urll)
                .apply(requestOptions)
                .submit().get()
        } catch (e: Exception) {
            BitmapFactory.decodeResource(context.resources, R.drawable.placeholder)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // clear disposes all pending loads but leaves the container usable if the adapter is
        // attached again.
        compositeDisposable.clear()
    }
}
