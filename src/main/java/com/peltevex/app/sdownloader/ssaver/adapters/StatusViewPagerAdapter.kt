/*
 * Binds each status file path to a zoomable page, loading it with Glide and choosing the layout by
 * MIME type. Image pages hide the centered play overlay and other types show it. Taps on the page
 * call back through ToggleOptionsInterface with the shared flag z, while a tap on the overlay
 * passes false.
 */
package com.peltevex.app.sdownloader.ssaver.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltevex.app.R
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.interfaces.ToggleOptionsInterface
import com.jsibbold.zoomage.ZoomageView
import java.io.File

class StatusViewPagerAdapter(private val context: Context, private val viewPagerModels: List<StatusModel>, private val toggleOptionsInterface: ToggleOptionsInterface) : RecyclerView.Adapter<StatusViewPagerAdapter.ViewHolder>() {
    private var mInflater: LayoutInflater
    /**
     * Shared by every page: it turns true when an image page is bound, and this class never sets
     * it back to false, so toggle calls read whatever the bindings so far have left.
     */
    internal var z: Boolean = false


    init {
        this.mInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses a fresh system-service inflater rather than mInflater; attachToRoot false leaves
        // attaching the view to the RecyclerView.
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_status_viewpaper,
                parent, false)

        return ViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return viewPagerModels.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(viewPagerModels[position].statusPath).into(holder.imageView)
        // The MIME type is looked up from a file Uri of the path, and only a type containing
        // "image" counts as a picture, so for example "image/jpeg" hides the play overlay.
        val statusType: String = CommonUtils.getMimeType(Uri.fromFile(File(viewPagerModels[position].statusPath)), context)
        if (statusType.contains("image")) {
            holder.relativeLayout.visibility = RelativeLayout.GONE
            z = true
        } else {
            holder.relativeLayout.visibility = RelativeLayout.VISIBLE
            holder.imageView.setOnClickListener { v ->
                toggleOptionsInterface.toggle(z)
            }

        }
        holder.relativeLayout2.setOnClickListener { v ->
            toggleOptionsInterface.toggle(z)
        }
        holder.relativeLayout.setOnClickListener { v->
            toggleOptionsInterface.toggle(false)
        }
    }

    inner class ViewHolder
    (itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var imageView: ZoomageView = itemView.findViewById(R.id.image)
        var relativeLayout: RelativeLayout = itemView.findViewById(R.id.play_center)
        var relativeLayout2: RelativeLayout = itemView.findViewById(R.id.root)

    }
}
