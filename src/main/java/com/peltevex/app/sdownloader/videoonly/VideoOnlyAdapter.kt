/*
 * Shows a paged list of video items in a RecyclerView and lets the user preview, download and
 * share each video. Each item whose type is "video" gets a thumbnail row, and every other item
 * gets a shimmer placeholder row. Binding drives paging: binding the last row asks the load-more
 * listener for more data, and isLoading blocks repeat requests until notifyDataChanged or
 * notifyDataChangedNew runs. Downloads and shares use a folder named after the app under external
 * storage, and a row counts as done when its file exists there. Sharing a missing file first
 * downloads it, then re-enters the share path once the file is on disk.
 */
package com.peltevex.app.sdownloader.videoonly

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.peltevex.app.sdownloader.adapter.resetDownloadRow
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.VideoOnly
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.sdownloader.utils.readmoretextview.ReadMoreOption
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.facebook.shimmer.ShimmerFrameLayout
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.Serializable
import java.util.Random

import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction

import retrofit2.Call

/**
 * Every element of arrayList must be a VideoOnly.Video, because binding and view-type lookup cast
 * each element without a check; any other element throws ClassCastException. tagId is only
 * forwarded to the full-screen player in privewVideo.
 */
class VideoOnlyAdapter(
    context: Activity,
    var arrayList: ArrayList<Any>,
    val tagId: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    internal lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Nullable, yet every use dereferences it with !!, so it must stay set for the adapter's whole
     * life.
     */
    private var mContext: Activity? = context
    /**
     * When set, this is called before a share of an existing file and before a fresh download
     * starts in downLoadFile.
     */
    internal var kamaoListner: KamaoListaner? = null

    /**
     * Set to true when a load-more request is sent. While true, binding the last row sends no
     * further request, so only one page is fetched at a time.
     */
    internal var isLoading: Boolean = false
    /**
     * When false, binding the last row no longer calls the load-more listener, which ends paging.
     */
    internal var isMoreDataAvailable = true
    internal var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Position of the most recently bound row. notifyDataChangedNew uses it as the start of the
     * inserted range.
     */
    internal var mposition: Int = 0
    var type: String = ""
    var typeName: String = ""
    internal var sharedpreferences: SharedPreferences
    private val mAPIService: ApiInterface
    internal var cd: ConnectionDetector
    internal lateinit var call: Call<String>
    /**
     * Cleared in onDetachedFromRecyclerView.
     */
    var compositeDisposable: CompositeDisposable

    private var readMoreOption: ReadMoreOption
    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        isMoreDataAvailable = moreDataAvailable
    }

    /**
     * Use this after replacing or reshuffling the list. Clearing isLoading lets the next bind of
     * the last row request another page.
     */
    fun notifyDataChanged() {
        notifyDataSetChanged()
        isLoading = false
    }
    /**
     * Reports newSize items as inserted starting at mposition, the last bound position, then
     * clears isLoading like notifyDataChanged.
     */
    fun notifyDataChangedNew(newSize: Int) {
        notifyItemRangeInserted(mposition,newSize)
        isLoading = false
    }

    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    init {
        // The preference file name comes from the companion's mypreference, which is
        // Common.pref_name.
        sharedpreferences = mContext!!.getSharedPreferences(mypreference, Context.MODE_PRIVATE)
        mAPIService = ApiUtils.getAPIService(context)
        cd = ConnectionDetector(context)
        compositeDisposable = CompositeDisposable()

        val ktUtils =  KTUtils()
        // The ReadMoreOption is built once per adapter from the activity context.
        readMoreOption = ktUtils.textReadMore(mContext!!);
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)

        // A VIDEO_TYPE row inflates the video item layout. Any other view type gets the shimmer
        // loading layout.
        if (viewType == VIDEO_TYPE) {
            var view = inflater.inflate(R.layout.videoonly_item, parent, false)
            return VideoTypeViewHolder(view)
        }else  {
            var view = inflater.inflate(R.layout.row_load_diff, parent, false)
            return loadTypeViewHolder(view)
        }


    }
    interface KamaoListaner {
        fun kmaijLo()
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Binding does two jobs: it fires paging when the last row appears, and it hands the item to
     * whichever holder type was created for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val videoOnlyModel = arrayList[position] as VideoOnly.Video
        // Looks up one of the drawables img_0 to img_4 at random. getIdentifier returns 0 if no
        // such drawable exists. Neither holder's bindData uses the id.
        val drawableResourceId: Int = mContext!!.getResources()
            .getIdentifier("img_" + Random().nextInt(5), "drawable", mContext!!.getPackageName())
        mposition = position
        // Example: with 20 items, binding position 19 with more data available, no load running
        // and a listener set flips isLoading and asks for the next page. A second bind of row 19
        // before the data arrives sends nothing.
        if (position >= itemCount - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true
                loadMoreListener!!.onLoadMore()
            }
        }
        when (holder) {
            is VideoTypeViewHolder -> {
                holder.bindData(videoOnlyModel, drawableResourceId, position)
                // Stores the adapter position on the row view so code holding only the view can
                // find its item.
                holder.itemView.tag = position
            }
            is loadTypeViewHolder -> holder.bindData(videoOnlyModel, drawableResourceId, position)
        }
    }

    /**
     * Only a type string of exactly "video" gives a video row. Any other value, including an empty
     * string, gives the loading row.
     */
    override fun getItemViewType(position: Int): Int {
        val itemViewType = arrayList[position] as VideoOnly.Video
        return if (itemViewType.type == "video") {
            VIDEO_TYPE
        } else {
            TYPE_LOAD
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops every subscription held in compositeDisposable once the list detaches, so none of
        // them outlives the view.
        compositeDisposable.clear()
    }

    companion object {
        /**
         * The view-type ids are readable anywhere but can only be changed inside the companion,
         * because their setters are private.
         */
        var VIDEO_TYPE: Int = 3
            private set
        var TYPE_LOAD: Int = 5
            private set
        val mypreference = Common.pref_name
    }


    class LoadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Holder for the placeholder row. Binding starts the shimmer animation and uses none of the
     * item data.
     */
    inner class loadTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal lateinit var shimmer_view_container: ShimmerFrameLayout

        init {
            shimmer_view_container = itemView.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout
        }

        internal fun bindData(
            videoOnlyModel: VideoOnly.Video,
            id: Int,
            position: Int
        ) {
            shimmer_view_container.startShimmer()
        }
    }

    /**
     * Holder for a video row: the rounded thumbnail, the share and download buttons, and a done
     * mark and progress ring that take turns with the download icon.
     */
    inner class VideoTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imgMainImage: ShapeableImageView = itemView.findViewById(R.id.mainimg)
        var linear_share: LinearLayout = itemView.findViewById(R.id.linear_share)
        var linear_downlaod: LinearLayout = itemView.findViewById(R.id.linear_downlaod)
        internal var imgViewDownload: ImageView = itemView.findViewById(R.id.image_download)
        internal var img_done: ImageView = itemView.findViewById(R.id.img_done)
        internal var video_prog: CircleProgressBar = itemView.findViewById(R.id.video_prog)

        internal fun bindData(
            videoOnlyModel: VideoOnly.Video,
            id: Int,
            position: Int
        ) {
            // The radius is in pixels and applies to all four corners. The shape model is rebuilt
            // on every bind, so a recycled view always ends up with rounded corners.
            val radius = 10F

            imgMainImage.shapeAppearanceModel =
                imgMainImage.shapeAppearanceModel.toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build()

            val imageUrl = videoOnlyModel.thumbUrl
            when {
                null != imageUrl && imageUrl.isNotEmpty() -> {
                    // loads the video thumbnail with Glide
                    GlideApp.with(mContext!!).load(MyImageModel(imageUrl))
                        // Places a placeholder.
                        .placeholder(R.drawable.placeholder_vertical)

                        // Error if download fails
                        .error(R.drawable.placeholder_vertical)
                        .listener(object : RequestListener<Drawable> {
                            // Returning false lets Glide carry on and show the error drawable
                            // itself.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide put the loaded drawable into the
                                // target as usual.
                                return false
                            }
                        })
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgMainImage)



                }
                else -> {
                    // A null or empty thumbnail URL shows the placeholder directly, with no
                    // network request.
                    GlideApp.with(mContext!!).load(R.drawable.placeholder_vertical).into(imgMainImage)

                }
            }
            imgMainImage.setOnClickListener { privewVideo(videoOnlyModel, position) }
            // The local file name is Common.video, then the video id, then the extension
            // Common.getfileExtension takes from the watermarked URL. The same name is used for
            // the existence check, the download target and the share lookup.
            val fileName = Common.video + videoOnlyModel.id + Common.getfileExtension(videoOnlyModel.videoUrlWaterMark)
            linear_downlaod.setOnClickListener { downLoadFile(video_prog, imgViewDownload, img_done, linear_downlaod, fileName, videoOnlyModel.videoUrlWaterMark) }
            // The tag marks which file this progress ring now belongs to. Download callbacks
            // compare it with their own file name, so a row recycled to another video ignores the
            // old download's updates.
            video_prog.tag = fileName
            // The done state is derived only from whether the file exists in the app-named folder
            // under external storage. The progress ring is hidden on every bind, even while a
            // download for this row is still running.
            val isDone = File(Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.getResources().getString(R.string.app_name), fileName).exists()
            video_prog.visibility = View.GONE
            img_done.visibility = if (isDone) View.VISIBLE else View.GONE
            imgViewDownload.visibility = if (isDone) View.GONE else View.VISIBLE
            // Once the file exists, the download button stops taking clicks, so the file is not
            // downloaded twice.
            linear_downlaod.isClickable = !isDone
            linear_share.setOnClickListener {
                type = "video/*"
                sharemsgALL(fileName, video_prog, imgViewDownload, img_done, linear_downlaod, fileName, videoOnlyModel.videoUrlWaterMark, videoOnlyModel.caption)
            }
        }
    }

    /**
     * Loads the image synchronously through Glide's submit().get(), which blocks the calling
     * thread until the load ends. The signature is the current time in milliseconds, so each call
     * gets a new cache key and never reuses a bitmap cached by an earlier call. Any exception
     * falls back to the decoded placeholder drawable.
     */
    fun getBitmapH(urll: String): Bitmap {
        var bitmapLocal: Bitmap
        try {

            val options = RequestOptions()
                .signature(ObjectKey(System.currentTimeMillis()))
                .priority(Priority.HIGH)
                .placeholder(R.drawable.placeholder_vertical)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            bitmapLocal = GlideApp.with(mContext!!)
                .asBitmap()
                .load(urll)
                .apply(options)
                .submit()
                .get()

        } catch (e: Exception) {
            bitmapLocal = BitmapFactory.decodeResource(mContext!!.resources, R.drawable.placeholder_vertical)
        }
        return bitmapLocal
    }
    /**
     * Returns the pixel height of the image at the URL, loaded synchronously like getBitmapH. If
     * the load throws, the exception is swallowed and 400 is returned.
     */
    fun getHeight(urll: String): Int {
        var bitmapLocal: Bitmap? = null
        var height = 400
        try {
            bitmapLocal = GlideApp.with(mContext!!)
                .asBitmap()
                .load(urll)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL).submit().get()
            height = bitmapLocal.height

        } catch (e: Exception) {
        }
        return height
    }

    /**
     * FileName locates the file to share, and fileName is the name handed on to a download. The
     * only callers in this code pass the same value for both.
     */
    fun sharemsgALL(
        FileName: String,
        video_prog: CircleProgressBar,
        imgViewDownload: ImageView,
        img_done: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
    ) {

        val StrBod = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val StrAdd: String = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val siteUrl = "downloadapp.html"

        // The download page URL is the result of Utils.baseDomain() with "downloadapp.html"
        // appended.
        val baseDomain: String = Utils(mContext).baseDomain() //get base domain
        val downloadAppUrl = baseDomain + siteUrl
        val shareBody: String
        // With an empty caption, the body is the status text, a blank line, the download page URL,
        // a blank line and the add text. A non-empty caption is placed in front, followed by a
        // blank line.
        if (caption.isEmpty()) {
            shareBody = StrBod + " \n\n" + downloadAppUrl + "\n\n" + StrAdd
        } else {
            shareBody = caption + " \n\n" + StrBod + " \n\n" + downloadAppUrl + "\n\n" + StrAdd
        }
        // Without the storage permission, this only requests it with request code 1 and returns
        // without sharing. The user has to tap share again after granting it.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {
            val dir = File(Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.getResources().getString(R.string.app_name))
            val file = File(dir, FileName)
            if (file.exists()) {

                if (kamaoListner != null) kamaoListner!!.kmaijLo()

                // The URI authority is the package name plus ".provider", which must match a
                // FileProvider declared for the app.
                val uri = FileProvider.getUriForFile(mContext!!, mContext!!.packageName + ".provider", file)
                val share = Intent()
                share.setAction(Intent.ACTION_SEND)
                share.setType(type)
                share.putExtra(Intent.EXTRA_TEXT, shareBody)
                share.putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                share.putExtra(Intent.EXTRA_STREAM, uri)
                mContext!!.startActivity(share)
            }else {
                // 2: share the file once it has been downloaded
                downLoadFileAndShare(video_prog,imgViewDownload,img_done,linearDownload,fileName,data1,caption,2)
            }

        }

    }

    /**
     * Downloads a video and, when shareMode is 2, shares it once the download completes. Mode 1
     * only downloads. videoThumb is the URL that is downloaded.
     */
    fun downLoadFileAndShare(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String,
        caption: String,
        shareMode: Int
    ) {
        var progress: Float? = null

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {
            val dir = File(
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.getResources().getString(R.string.app_name)
            )
            val checkPath = File(dir, FileName)
            // If the file is already on disk, the row is only marked done. No download happens and
            // no share is sent, whatever the mode.
            if (checkPath.exists()) {
                video_prog.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                img_dw.visibility = View.GONE
                rl_down.isClickable = false

            } else {

                val dir = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + mContext!!.getResources().getString(R.string.app_name)
                )
                // The request is tagged "downloadTest" and writes straight to the final name in
                // the app folder. If it fails, the partial file is deleted in onError.
                AndroidNetworking.download(videoThumb, dir.absolutePath, FileName)
                    .setTag("downloadTest")
                    .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(
                        DownloadProgressListener { bytesDownloaded, totalBytes ->
                            progress = bytesDownloaded * 100f / totalBytes
                            // Progress is bytesDownloaded * 100 / totalBytes as a float; for
                            // example 2,500,000 of 10,000,000 bytes gives 25.0. A totalBytes of
                            // zero gives Infinity, or NaN when no bytes have arrived. The row is
                            // updated only while the progress ring's tag still names this file.
                            if (video_prog.tag != FileName) return@DownloadProgressListener
                            img_dw.visibility = View.GONE
                            img_done.visibility = View.GONE
                            video_prog.visibility = View.VISIBLE
                            video_prog.setProgress(progress!!)
                        }
                    )

                    .startDownload(object : DownloadListener {


                        override fun onDownloadComplete() {

                            val file = File(dir.absolutePath, FileName)
                            // Asks CommonUtils.scanFileRefreshGAllery to pick up the new file.
                            // This runs whether or not the row still shows this item.
                            CommonUtils.scanFileRefreshGAllery(file.absolutePath, mContext!!);
                            // The row is marked done only if it still shows this file. A recycled
                            // row picks up the done state on its next bind through the existence
                            // check.
                            if (video_prog.tag == FileName) {
                                video_prog.visibility = View.GONE
                                img_done.visibility = View.VISIBLE
                                img_dw.visibility = View.GONE
                                rl_down.isClickable = false
                            }
                            when(shareMode) {
                                1 -> {

                                }
                                2 -> {
                                    // The file now exists, so this call goes straight to the share
                                    // intent instead of downloading again.
                                    sharemsgALL(
                                        FileName,
                                        video_prog,
                                        img_dw,
                                        img_done,
                                        rl_down,
                                        FileName,
                                        videoThumb,
                                        caption
                                    )

                                }
                            }


                        }

                        // On error the row is reset to allow a retry.
                        override fun onError(anError: ANError) {
                            // Deleting the partial file stops the existence check from treating
                            // the row as done. resetDownloadRow then returns a row that still
                            // shows this file to its download state.
                            File(dir.absolutePath, FileName).delete()
                            if (video_prog.tag == FileName) resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                            Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show()
                        }
                    })
            }

        }
    }

    /**
     * Same download flow as downLoadFileAndShare, but it never shares. It also calls kamaoListner
     * just before a fresh download starts.
     */
    fun downLoadFile(
        video_prog: CircleProgressBar,
        img_dw: ImageView,
        img_done: ImageView,
        rl_down: LinearLayout,
        FileName: String,
        videoThumb: String
    ) {
        var progress: Float? = null
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )
        } else {
            val dir = File(
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + mContext!!.getResources().getString(R.string.app_name)
            )
            val checkPath = File(dir, FileName)
            // An existing file only updates the row. kamaoListner is not called on this path.
            if (checkPath.exists()) {
                video_prog.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                img_dw.visibility = View.GONE
                rl_down.isClickable = false

            } else {

                // Called only when a download is about to start, not when the file already exists.
                if (kamaoListner != null) kamaoListner!!.kmaijLo()


                val dir = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + mContext!!.getResources().getString(R.string.app_name)
                )
                AndroidNetworking.download(videoThumb, dir.absolutePath, FileName)
                    .setTag("downloadTest")
                    .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(
                        DownloadProgressListener { bytesDownloaded, totalBytes ->
                            progress = bytesDownloaded * 100f / totalBytes
                            // Computes progress the same way as downLoadFileAndShare, with the
                            // same tag check before touching the row.
                            if (video_prog.tag != FileName) return@DownloadProgressListener
                            img_dw.visibility = View.GONE
                            img_done.visibility = View.GONE
                            video_prog.visibility = View.VISIBLE
                            video_prog.setProgress(progress!!)
                        }
                    )

                    .startDownload(object : DownloadListener {


                        override fun onDownloadComplete() {
                            val file = File(dir.absolutePath, FileName)
                            // The row is updated before the gallery scan here; the order only
                            // matters for a row that still shows this file.
                            if (video_prog.tag == FileName) {
                                video_prog.visibility = View.GONE
                                img_done.visibility = View.VISIBLE
                                img_dw.visibility = View.GONE
                                rl_down.isClickable = false
                            }

                            CommonUtils.scanFileRefreshGAllery(file.absolutePath, mContext!!);

                        }

                        override fun onError(anError: ANError) {
                            // On failure, the file is deleted, a row still tagged with this file
                            // is reset, and a short "Download failed" toast is shown.
                            File(dir.absolutePath, FileName).delete()
                            if (video_prog.tag == FileName) resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                            Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show()
                        }
                    })
            }

        }
    }

    /**
     * Opens FullVideoActivityVideoOnly with the whole current list. The position tells the player
     * which item to start on, together with the video id, tagId and an uploadedBy of 0.
     */
    fun privewVideo(videoOnlyModel: VideoOnly.Video, position: Int) {
        Log.e("position---->", position.toString())
        val intent = Intent(mContext, FullVideoActivityVideoOnly::class.java)
        // ArrayList implements Serializable, so the cast succeeds and the list goes into the
        // extras in full.
        intent.putExtra("list", (arrayList as Serializable?)!!)
        intent.putExtra("tagId", tagId)
        intent.putExtra("id", videoOnlyModel.id)
        intent.putExtra("uploadedBy", 0)
        intent.putExtra("posVideo", position)
        mContext!!.startActivity(intent)
    }

    /**
     * Shows a CommonDialog with the given title and message and the "okay" string for the button.
     * Both button callbacks just dismiss it, and a tap outside does not close it.
     */
    fun showAlert_Dialog(
        context: Context?,
        title: String,
        message: String,
        status: Boolean?
    ) {
        val okMText = context!!.getString(R.string.okay)
        var cdd = CommonDialog(context, title, message, null, okMText, true)
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE)
        cdd.setCanceledOnTouchOutside(false)
        cdd.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                cdd.dismiss()
            }

            override fun onNegativeButtonClick() {
                cdd.dismiss()
            }
        })
        // The transparent window background leaves only the dialog's own layout visible. window!!
        // throws if the dialog has no window.
        cdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cdd.show()
    }


    /**
     * Shows a vertical QuickAction popup anchored to the given view, with a single "Report" entry.
     * Picking the entry only shows a "Reported" toast.
     */
    fun showAlert_DialogReport(
        context: Context?,
        title: String,
        message: String,
        videoOnlyModel: VideoOnly.Video, view: View
    ) {
        // Sets the default text colour through a static QuickAction call, so it applies to every
        // popup created after this point.
        QuickAction.setDefaultTextColor(Color.BLACK)
        val quickAction = QuickAction(context!!, QuickAction.VERTICAL)
        val action = ActionItem(
            1, "Report", R.drawable.ic_report_black_24dp
        )
        // A non-sticky item lets the popup close once the entry is picked.
        action.isSticky = false
        quickAction.addActionItem(action)
        quickAction.setOnActionItemClickListener {
            Toast.makeText(context, "Reported", Toast.LENGTH_SHORT).show()
        }

        quickAction.show(view)
    }

}
