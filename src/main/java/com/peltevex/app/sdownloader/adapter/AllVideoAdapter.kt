/*
 * Shows a list of video entries in a RecyclerView and lets each row download its video to a folder
 * on external storage, open a detail screen, or send the file through a share intent. Every row
 * whose item type is "status" is bound by StatusHolder.bindData, which tags the download button
 * with the row's file name and wires its clicks to Downloadd and share. share sends the file if it
 * is already on disk and otherwise calls DownloaddShare, whose completion callback calls share
 * again, so the send happens once the file exists. Download callbacks check that tag through
 * isBoundTo before touching views, since the row may have been recycled for another item in the
 * meantime. Paging works through isLoading and OnLoadMoreListener: binding the last row asks for
 * more, and notifyDataChanged reopens that gate.
 */
package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.VideoDetailLAActicity
import com.peltevex.app.sdownloader.VideoDetailPOActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.utils.DpNotification
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The adapter keeps the caller's list as given and never changes it, so new items only appear if
 * the caller changes that same list and then calls notifyDataChanged. Every element must be an
 * ActionHelp, since binding and getItemViewType both cast it without a check.
 */
class AllVideoAdapter(context: Activity, arrayList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val arrayList: List<Any>
    /**
     * True from the moment onLoadMore is requested until notifyDataChanged runs; while true,
     * reaching the end again does not request another page.
     */
    internal var isLoading: Boolean = false
    /**
     * Starts true; once setMoreDataAvailable(false) is called, reaching the end never calls the
     * listener.
     */
    internal var isMoreDataAvailable: Boolean = false
    var activity: Activity? = null
    val TYPE_STATUS: Int = 0
    internal var screenSize: Int = 0
    internal var loadMoreListener: OnLoadMoreListener? = null
    val TYPE_LOAD: Int

    init {
        this.arrayList = arrayList
        this.TYPE_LOAD = 1
        this.isMoreDataAvailable = true
        activity = context

        // Keeps only the screen-size bits of the layout flags, giving one of the
        // Configuration.SCREENLAYOUT_SIZE_ values such as SCREENLAYOUT_SIZE_NORMAL.
        screenSize = activity!!.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    /**
     * viewType comes from getItemViewType, so 0 inflates the video row and any other value the
     * loader row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        if (viewType == TYPE_STATUS) {
            // inflate status page
            val view = inflater.inflate(R.layout.item_all, parent, false)
            return StatusHolder(view)
        } else {
            // inflate loader holder layout
            val view = inflater.inflate(R.layout.row_load, parent, false)
            return LoadHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val help = arrayList[position] as ActionHelp
        // With 10 items, binding position 9 makes this true; the >= also covers a position past
        // the end.
        val lastItem = position >= itemCount - 1
        // The check and the flag set happen together during binding on the main thread, so one
        // end-of-list bind produces a single onLoadMore until notifyDataChanged clears isLoading.
        if (lastItem && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true
            loadMoreListener!!.onLoadMore()
        }

        // Loader rows get no data; only video rows are bound, and their item view is tagged with
        // the adapter position.
        if (getItemViewType(position) == TYPE_STATUS) {
            val rowView = holder as StatusHolder
            rowView.bindData(help, activity!!)
            holder.itemView.setTag(position)

        }
    }


    /**
     * The type comes from an exact string match: "status" gives 0, anything else, including a
     * differently cased "Status", gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((arrayList[position] as ActionHelp).type == "status") {
            TYPE_STATUS
        } else {
            TYPE_LOAD
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Sends the row's video file s from the app folder together with a text built from two string
     * resources and a download page link. If the file is missing it starts DownloaddShare, which
     * comes back here when the download finishes.
     */
    private fun share(video_prog: CircleProgressBar, img_done: ImageView, img_dw: ImageView, tv_dwn: TextView, rl_down: RelativeLayout, s: String, offer: ActionHelp) {
        val launchIntentForPackage = activity!!.packageManager.getLaunchIntentForPackage("com.whatsapp")
        val str = activity!!.getString(R.string.download_app_status_daily)+"\n"
        val str_add = activity!!.getString(R.string.download_app_status_daily_add)+"\n"
        // The link is the base domain with downloadapp.html appended directly, so the domain value
        // has to end with its own separator.
        val servaceApi = Utils(activity).baseDomain()
        val TEMP_FILE_BASE_URL: String = servaceApi + "downloadapp.html"
        // The text is the first message, a space and a blank line, the link, a blank line, then
        // the second message.
        val str_add_link = str + " " + "\n\n" + TEMP_FILE_BASE_URL + "\n\n" + str_add
        // Without storage permission only the request is shown and nothing is shared; the user has
        // to tap again after granting it.
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        // Same folder and file name that Downloadd and bindData use, so a file downloaded from one
        // button is found by the others.
        val sdcard_path = Environment.getExternalStorageDirectory().toString() + "/" + activity!!.resources.getString(R.string.app_name)
        val imageFile = File(sdcard_path, s)
        if (launchIntentForPackage != null) {
            if (imageFile.exists()) {
                // The authority is the package name plus ".provider", which has to match the
                // FileProvider declared for the app, or getUriForFile throws.
                val imageUri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".provider", imageFile)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.setPackage("com.whatsapp")
                shareIntent.type = "video/*"
                shareIntent.putExtra(Intent.EXTRA_TEXT, str_add_link)
                shareIntent.putExtra(Intent.EXTRA_TITLE, activity!!.resources.getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                activity!!.startActivity(shareIntent)
            } else {
                // Passing the same row views lets the download show its progress on this row
                // before the send.
                DownloaddShare(video_prog, img_done, img_dw, tv_dwn, rl_down, s, offer)
            }
        } else {
            if (imageFile.exists()) {
                val imageUri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".provider", imageFile)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "video/*"
                shareIntent.putExtra(Intent.EXTRA_TEXT, str_add_link)
                shareIntent.putExtra(Intent.EXTRA_TITLE, activity!!.resources.getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                activity!!.startActivity(shareIntent)
            } else {
                DownloaddShare(video_prog, img_done, img_dw, tv_dwn, rl_down, s, offer)
            }
        }
    }


    /**
     * Shows a CommonDialog with the given title and message, without a title bar and on a
     * transparent window so only the dialog's own layout shows; touching outside does not close
     * it.
     */
    fun showAlert_Dialog(context: Context, title: String, message: String, status: Boolean?) {
        val dialog = CommonDialog(context, title, message, null, null, true, false, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(DialogButtonListener(dialog))
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * If the file is already present this only shows the offline state; otherwise it downloads
     * offer.data into the app folder under FileName and updates the row and a notification as
     * bytes arrive.
     */
    fun Downloadd(video_prog: CircleProgressBar, img_done: ImageView, img_dw: ImageView, tv_dwn: TextView, rl_down: RelativeLayout, FileName: String, offer: ActionHelp) {
        var progress1: Float? = null
        // As in share, the first tap without permission only asks for it and starts no download.
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }

        val sdcard_path = Environment.getExternalStorageDirectory().toString() + "/" + activity!!.resources.getString(R.string.app_name)
        val imageFile = File(sdcard_path, FileName)
        if (imageFile.exists()) {
            //Download complete

            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            tv_dwn.text = activity!!.getString(R.string.offline)
            rl_down.isClickable = false
        } else {
            val sdcard_path = Environment.getExternalStorageDirectory().toString() + "/" + activity!!.resources.getString(R.string.app_name)
            val sdcard_path_dir = File(sdcard_path)
            // The file is written into the same app folder under FileName, so the exists check
            // here and in bindData sees it once it is there.
            AndroidNetworking.download(offer.data, sdcard_path_dir.getAbsolutePath(), FileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(object : DownloadProgressListener {
                override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                    // The row may have been rebound to another video during the download; the
                    // icons switch to the progress ring only if its tag still equals FileName or
                    // is unset.
                    if (isBoundTo(rl_down, FileName)) {
                        img_dw.visibility = View.GONE
                        video_prog.visibility = View.VISIBLE
                        img_done.visibility = View.GONE
                    }
                    activity!!.runOnUiThread {
                        // Integer percent computed before the float conversion, so the bar moves
                        // in whole steps: 512 of 2048 bytes gives 512*100/2048 = 25. The multiply
                        // is done in Long, so large files do not overflow. A totalBytes of 0 or
                        // less (unknown length) shows 0.
                        progress1 = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f

                        if (isBoundTo(rl_down, FileName)) {
                            video_prog.setText(Math.round(progress1!!).toString())
                            video_prog.setProgress(progress1!!)
                        }
                        // The notification is refreshed on every progress callback with the same
                        // percent, whether or not the row is still bound to this file.
                        DpNotification(activity!!, progress1!!).setNotification()
                    }
                }
            }).startDownload(object : DownloadListener {
                // On error the partial file is removed and the row goes back to the download
                // state.
                override fun onDownloadComplete() {
                    // A row reused for another item is left alone; when this item is bound again,
                    // bindData finds the finished file and shows the offline state.
                    if (!isBoundTo(rl_down, FileName)) return
                    video_prog.visibility = View.GONE
                    img_done.visibility = View.VISIBLE
                    img_dw.visibility = View.GONE
                    tv_dwn.text = activity!!.getString(R.string.offline)
                    rl_down.isClickable = false
                }

                override fun onError(error: ANError) {
                    // Deleting comes before the bound check so a partial file never makes a later
                    // exists check report the video as downloaded.
                    File(sdcard_path_dir, FileName).delete()
                    if (!isBoundTo(rl_down, FileName)) return
                    resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                    tv_dwn.text = activity!!.getString(R.string.download)
                }
            })

        }
    }


    /**
     * Same download as Downloadd, used by share when the file is missing; its completion hands the
     * finished file back to share so sending continues without another tap.
     */
    fun DownloaddShare(video_prog: CircleProgressBar, img_done: ImageView, img_dw: ImageView, tv_dwn: TextView, rl_down: RelativeLayout, FileName: String, offer: ActionHelp) {
        var progress1: Float? = null
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }

        val sdcard_path = Environment.getExternalStorageDirectory().toString() + "/" + activity!!.resources.getString(R.string.app_name)
        val imageFile = File(sdcard_path, FileName)
        if (imageFile.exists()) {
            //Download complete

            video_prog.visibility = View.GONE
            img_done.visibility = View.VISIBLE
            img_dw.visibility = View.GONE
            tv_dwn.text = activity!!.getString(R.string.offline)
            rl_down.isClickable = false
        } else {
            val sdcard_path = Environment.getExternalStorageDirectory().toString() + "/" + activity!!.resources.getString(R.string.app_name)
            val sdcard_path_dir = File(sdcard_path)
            AndroidNetworking.download(offer.data, sdcard_path_dir.getAbsolutePath(), FileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(object : DownloadProgressListener {
                override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                    if (isBoundTo(rl_down, FileName)) {
                        img_dw.visibility = View.GONE
                        video_prog.visibility = View.VISIBLE
                        img_done.visibility = View.GONE
                    }
                    activity!!.runOnUiThread {
                        // Integer percent computed before the float conversion, so the bar moves
                        // in whole steps: 512 of 2048 bytes gives 512*100/2048 = 25. The multiply
                        // is done in Long, so large files do not overflow. A totalBytes of 0 or
                        // less (unknown length) shows 0.
                        progress1 = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toFloat() else 0f

                        if (isBoundTo(rl_down, FileName)) {
                            video_prog.setText(Math.round(progress1!!).toString())
                            video_prog.setProgress(progress1!!)
                        }
                        DpNotification(activity!!, progress1!!).setNotification()
                    }
                }
            }).startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    if (isBoundTo(rl_down, FileName)) {
                        video_prog.visibility = View.GONE
                        img_done.visibility = View.VISIBLE
                        img_dw.visibility = View.GONE
                        tv_dwn.text = activity!!.getString(R.string.offline)
                        rl_down.isClickable = false
                    }
                    // Called even when the row was rebound, since the send depends only on
                    // FileName and offer; share now finds the file and starts the intent.
                    share(video_prog, img_done, img_dw, tv_dwn, rl_down, FileName, offer)
                }

                // Same error path as Downloadd, and no share is attempted after a failed download.
                override fun onError(error: ANError) {
                    File(sdcard_path_dir, FileName).delete()
                    if (!isBoundTo(rl_down, FileName)) return
                    resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                    tv_dwn.text = activity!!.getString(R.string.download)
                }
            })

        }
    }

    /**
     * bindData stores each row's file name in rl_down's tag, so a match means the views still
     * belong to the file that started the callback. A null tag counts as a match, so untagged
     * views are always updated.
     */
    private fun isBoundTo(view: View, fileName: String): Boolean {
        return view.tag == null || view.tag == fileName
    }

    /**
     * Pass false once the last page has arrived; the end-of-list check in onBindViewHolder then
     * stops calling onLoadMore.
     */
    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /**
     * Call after new items are in the list: it redraws every row and clears isLoading, so the next
     * bind of the last row can request another page.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    class LoadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * The id is the position itself, so an item's id changes whenever items before it are inserted
     * or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds one video row's views, looked up once in init; they are passed into the adapter's
     * download and share methods, which update them later from callbacks.
     */
    inner class StatusHolder internal constructor(rowView: View) :
        RecyclerView.ViewHolder(rowView) {

        lateinit var Text_action: TextView
        lateinit var tv_dwn: TextView
        lateinit var Image_action: ImageView
        lateinit var rl_whats: RelativeLayout
        lateinit var rl_share: RelativeLayout
        lateinit var img_dw: ImageView
        lateinit var img_done: ImageView
        lateinit var rl_down: RelativeLayout
        lateinit var Video_action: LinearLayout
        lateinit var Image_Thumbnail: ImageView
        lateinit var Image_Thumbnail_blur: ImageView
        lateinit var img_linear_layout: RelativeLayout

        private var mBuilder: NotificationCompat.Builder? = null
        private var mNotifyManager: NotificationManager? = null

        private var mChannel: NotificationChannel? = null

        var progress1: Float? = null
        var id = 1

        lateinit var video_prog: CircleProgressBar
        lateinit var text_layout: RelativeLayout

        init {
            text_layout = rowView.findViewById<View>(R.id.text_layout) as RelativeLayout
            Text_action = rowView.findViewById<View>(R.id.Text_action) as TextView
            Image_action = rowView.findViewById<View>(R.id.Image_action) as ImageView
            Video_action = rowView.findViewById<View>(R.id.Video_action) as LinearLayout

            Image_Thumbnail = rowView.findViewById<View>(R.id.Image_Thumbnail) as ImageView
            Image_Thumbnail_blur = rowView.findViewById<View>(R.id.Image_Thumbnail_blur) as ImageView
            img_linear_layout = rowView.findViewById<View>(R.id.img_linear_layout) as RelativeLayout
            rl_down = rowView.findViewById<View>(R.id.rl_down) as RelativeLayout
            rl_whats = rowView.findViewById<View>(R.id.rl_whats) as RelativeLayout
            rl_share = rowView.findViewById<View>(R.id.rl_share) as RelativeLayout
            img_dw = rowView.findViewById<View>(R.id.img_dw) as ImageView
            img_done = rowView.findViewById<View>(R.id.img_done) as ImageView
            tv_dwn = rowView.findViewById<View>(R.id.tv_dwn) as TextView
            video_prog = rowView.findViewById<View>(R.id.video_prog) as CircleProgressBar

        }

        /**
         * Sets every listener and view state on each call, since a recycled holder still carries
         * the previous item's tag and click handlers.
         */
        internal fun bindData(offer: ActionHelp, activity: Activity) {
            text_layout.visibility = View.GONE
            Image_action.visibility = View.GONE
            Video_action.visibility = View.VISIBLE

            // The blurred copy is decoded at 80 by 80 pixels at normal priority, while the sharp
            // thumbnail below is requested at immediate priority.
            GlideApp.with(activity)
                .load(offer.videoThumb)
                .override(80, 80)
                .priority(com.bumptech.glide.Priority.NORMAL)
                .transform(BlurTransformation())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(Image_Thumbnail_blur)
            GlideApp.with(activity)
                .load(offer.videoThumb)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(com.bumptech.glide.Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(Image_Thumbnail)

            // Tapping the thumbnail opens the landscape or the portrait detail screen according to
            // offer.isLandscape; both get the same extras.
            img_linear_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val b = Bundle()
                    b.putString("url", offer.data)
                    b.putString("thumb", offer.videoThumb)
                    b.putInt("videoId", offer.id)
                    b.putBoolean("isLandscape", offer.isLandscape)
                    // The "offline" extra is always false here, even when the file is already on
                    // disk.
                    b.putBoolean("offline", false)
                    if (offer.isLandscape) {
                        val intent = Intent(activity, VideoDetailLAActicity::class.java)
                        intent.putExtras(b)
                        activity.startActivity(intent)
                    } else {
                        val intent = Intent(activity, VideoDetailPOActivity::class.java)
                        intent.putExtras(b)
                        activity.startActivity(intent)
                    }
                }
            })


            // The name carries orientation and id: a landscape video with id 42 becomes
            // Video_LA42.mp4, a portrait one Video_PO42.mp4. The same s is used by the download,
            // share and exists checks.
            val s: String
            if (offer.isLandscape) {
                s = "Video_LA" + offer.id + ".mp4"
            } else {
                s = "Video_PO" + offer.id + ".mp4"
            }
            val sdcard_path = Environment.getExternalStorageDirectory().toString() + "/" + activity.resources.getString(R.string.app_name)
            val imageFile = File(sdcard_path, s)
            // Set before any download can start from this bind, so callbacks from an earlier
            // item's download see a different tag and leave this row alone.
            rl_down.tag = s
            // Both branches set all four views, so nothing from the previous item of a recycled
            // row stays visible.
            if (imageFile.exists()) {
                //Download complete

                video_prog.setVisibility(View.GONE)
                img_dw.setVisibility(View.GONE)
                img_done.setVisibility(View.VISIBLE)
                tv_dwn.setText(activity.getString(R.string.offline))
                rl_down.setClickable(false)
            } else {
                video_prog.setVisibility(View.GONE)
                img_dw.setVisibility(View.VISIBLE)
                img_done.setVisibility(View.GONE)
                tv_dwn.setText(activity.getString(R.string.download))
                rl_down.setClickable(true)
            }

            // Each listener captures this bind's s and offer, so it always acts on the item shown
            // when it was set; on an existing file Downloadd only reapplies the offline state.
            rl_down.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Downloadd(video_prog, img_done, img_dw, tv_dwn, rl_down, s, offer)
                }
            })

            // rl_whats and rl_share both call share with the same arguments, so they behave the
            // same: WhatsApp is the target whenever its launch intent exists.
            rl_whats.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    share(video_prog, img_done, img_dw, tv_dwn, rl_down, s, offer)
                }
            })

            rl_share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    share(video_prog, img_done, img_dw, tv_dwn, rl_down, s, offer)
                }
            })
        }

    }
}
