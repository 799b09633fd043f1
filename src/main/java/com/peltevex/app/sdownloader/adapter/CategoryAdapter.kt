/*
 * Binds a list of CateLangModel entries to rows that show a circular image and a name, and tracks
 * one selected category. Tapping a row's image records its position in row_index and its id in
 * CategoryId, then rebinds every row so that only the selected one gets a grey background. Both
 * values live in the companion object, so they are shared by all adapter instances and outlive any
 * single list.
 */
package com.peltevex.app.sdownloader.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.CateLangModel
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.GlideRequests
import de.hdodenhof.circleimageview.CircleImageView

class CategoryAdapter(
    context: AppCompatActivity, dataSet: ArrayList<CateLangModel>,
    row_index: Int
) :
    RecyclerView.Adapter<CategoryAdapter.MyViewHolder>() {
    private val dataSet: ArrayList<CateLangModel>
    internal var mContext: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_category, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        val textViewName: TextView = holder.txtCategoryName
        // A null categoryName throws at the !! check below.
        val titletext: String? = dataSet.get(listPosition).categoryName

        // Names of the form "prefix-name" show only the part after the dash
        if (titletext!!.contains("-")) {
            // Trailing empty pieces are dropped, so "abc-" leaves only ["abc"] and the row shows
            // an empty name, while "a-b-c" shows just "b".
            val separated = titletext.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            textViewName.setText(separated.getOrElse(1) { "" })
        } else {
            textViewName.setText(titletext)
        }

        val imageView: ImageView = holder.imgCategory

        // An empty image value loads the placeholder drawable itself instead of requesting a
        // remote image.
        if (dataSet.get(listPosition).categoryImage.equals("")) {
            GlideApp.with(mContext)
                .load(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        } else {
            // A non-empty value is loaded as the image source, with the placeholder shown while it
            // loads and on error; DiskCacheStrategy.ALL keeps both the source and the transformed
            // image on disk.
            val glideRequests: GlideRequests = GlideApp.with(mContext)
            glideRequests.load(dataSet.get(listPosition).categoryImage)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .priority(Priority.NORMAL)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
        }

        imageView.setOnClickListener(View.OnClickListener {
            // This writes the companion row_index, not the constructor argument, so the selection
            // is visible to every adapter instance.
            row_index = listPosition
            // A full rebind is needed because the previously selected row must also lose its grey
            // background.
            notifyDataSetChanged()
            CategoryId = dataSet.get(listPosition).categoryId
        })

        val linearHomeCategory: LinearLayout = holder.linearcategory
        // While row_index holds its initial -1, no row is highlighted.
        if (row_index == listPosition) {
             linearHomeCategory.setBackgroundColor(mContext.resources.getColor(R.color.grey))
         } else {
            linearHomeCategory.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtCategoryName: TextView
        internal var linearcategory: LinearLayout
        internal var imgCategory: CircleImageView

        init {
            linearcategory = itemView.findViewById<View>(R.id.linearcategory) as LinearLayout
            imgCategory = itemView.findViewById<View>(R.id.imgCategory) as CircleImageView
            txtCategoryName = itemView.findViewById<View>(R.id.txtCategoryName) as TextView
        }
    }

    companion object {
        /**
         * Id of the last tapped category; it stays 0 until any category is tapped.
         */
        var CategoryId = 0
        internal var row_index = -1
        internal var list_index = 1
    }

    init {
        this.dataSet = dataSet
        mContext = context
    }

}
