package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.AllPreviewActivity
import com.peltevex.app.sdownloader.FullVideoActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.model.Tags
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Utils
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

class NEWFilterAllVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var arrayList = ArrayList<Any>()
    private var tagyArray: ArrayList<Tags>? = null
    private var tagId = 0
    private var whereFrom = 0
    private var mContext: Activity? = null


  public  interface KamaoListaner {
        fun kmaijLo()
    }

    internal var kamaoListner: KamaoListaner? = null

    var type = "image/jpeg"


    /**
     * Builds a share intent for an image stored under the app-named folder on external storage. If
     * that file is missing, it captures relativeImage as a bitmap and hands it to
     * downLoadFileAndShareBitmap with mode 2. Without the storage permission, it only requests it
     * and returns, and the user must tap again after granting.
     */
    fun sharemsgALLBitmap(
        imageName: String,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileN: String,
        videoUrl: String,
        captionTxt: String,
         rtlPlayPause: RelativeLayout, llDetail: RelativeLayout ,relativeImage: RelativeLayout){


    val msg: String = mContext!!.getString(R.string.download_app_status_daily) + "\n"
    val msg2: String = mContext!!.getString(R.string.download_app_status_daily_add)+"\n"
    val linkUrl = Utils(mContext).baseDomain() + "downloadapp.html"


    // An empty caption leaves out the caption line; the app message, link and second message
    // always follow.
    var shareText = if (captionTxt.isEmpty()) "$msg \n\n" + linkUrl + "\n\n$msg2" else "$captionTxt \n\n$msg \n\n" + linkUrl +"\n\n$msg2"
       try {
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {
            val rootSDDir = (Environment.getExternalStorageDirectory().toString() + "/" + (mContext!!.resources.getString(
                R.string.app_name
            )))
            val imgMedia = File(rootSDDir, imageName)
            llDetail.beVisible()
          // The 200 ms delay lets llDetail, just made visible, be laid out and drawn before
          // relativeImage is captured; capturing earlier can give a bitmap of the wrong size or
          // content.
          Handler().postDelayed({
                llDetail.setDrawingCacheEnabled(true);

            val bitmap11: Bitmap =getBitmap(relativeImage);
              llDetail.setDrawingCacheEnabled(false);

              // The existence check runs inside the delayed block, so it sees the file as it is
              // after the 200 ms wait.
              if (imgMedia.exists()) {
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }

                var uri = FileProvider.getUriForFile(
                    mContext!!,  // Context context
                    mContext!!.packageName + ".provider",  // Authority
                    imgMedia
                )

                var intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // The qualified this is needed because Intent has its own type property, which
                    // would otherwise shadow the adapter's MIME type.
                    type = this@NEWFilterAllVideoAdapter.type
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    putExtra(Intent.EXTRA_TITLE, mContext!!.resources.getString(R.string.app_name))
                    putExtra(Intent.EXTRA_STREAM, uri)
                }

                mContext!!.startActivity(intent)

            } else {

                downLoadFileAndShareBitmap(
                    videoProg,
                    imgViewDownload,
                    imgDone,
                    linearDownload,
                    fileN,
                    videoUrl,
                    captionTxt,
                    2,
                    bitmap11,
                    rtlPlayPause,llDetail,relativeImage
                )
            }
             }, 200)

        }
    } catch (e: Exception) {
          // Both the catch and the finally post a hide, so on an exception llDetail is hidden
          // twice; the second call only repeats the first.
          Handler().postDelayed({ llDetail.beGone() }, 300)
    }finally {

        // This runs as soon as the 200 ms capture is posted, so llDetail is hidden about 100 ms
        // after the capture and stays visible for roughly 300 ms in total.
        Handler().postDelayed({ llDetail.beGone() }, 300)
    }

}


    /**
     * Writes the bitmap as a JPEG at quality 100 into the app-named folder, unless a file of that
     * name already exists; then it only shows the done state. The row stops being clickable in
     * both cases.
     */
    fun saveBitmap(videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView, rlDown: LinearLayout
                           , fName: String, videoUrl: String,relativeImage: RelativeLayout,bitmap: Bitmap) {

        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mContext!!,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {

            val rootSDDir =
                (Environment.getExternalStorageDirectory()
                    .toString() + "/" + (mContext!!.resources.getString(R.string.app_name)))
            val imgMedia = File(rootSDDir, fName)
            val isExists = imgMedia.exists()
            if (isExists) {

                videoProg.visibility = View.GONE
                imgDone.visibility = View.VISIBLE
                imgDw.visibility = View.GONE
                rlDown.isClickable = false

            } else {
                // The listener is told before the write starts, so it fires even if the write
                // later fails.
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }

                imgDw.visibility = View.GONE
                videoProg.visibility = View.VISIBLE
                imgDone.visibility = View.GONE
                try {
                    val dirPath =
                        (Environment.getExternalStorageDirectory()
                            .toString() + "/" + (mContext!!.resources.getString(R.string.app_name)))
                    val dir = File(dirPath)
                    if (!dir.exists()) dir.mkdirs()
                    val file = File(dir, fName)
                    // Any file at the target path is removed before writing, so a fresh copy
                    // replaces what was there.
                    if (file.exists()) {
                        file.delete()
                    }
                    val fOut = FileOutputStream(file)

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.flush()
                    fOut.close()
                    val fileLocation = file.absolutePath

                    // The gallery is refreshed only after the stream is closed, so the scan sees
                    // the finished file.
                    CommonUtils.scanFileRefreshGAllery(fileLocation, mContext!!)
                    videoProg.visibility = View.GONE
                    imgDone.visibility = View.VISIBLE
                    imgDw.visibility = View.GONE
                    // Errors are swallowed, so on failure the progress indicator stays visible and
                    // the done icon never appears.
                    rlDown.isClickable = false
                } catch (ex: java.lang.Exception) {
                }
            }
        }
    }


    /**
     * Renders the view into a new ARGB_8888 bitmap at its current size. The view must already be
     * laid out, because a width or height of 0 makes createBitmap throw.
     */
    fun getBitmap(v: View): Bitmap {
        val b: Bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        val bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            //fill with white when the view has no background
            c.drawColor(Color.WHITE)
        }

        //draw the view on the canvas
        v.draw(c)
        //return the bitmap
        return b
    }

    /**
     * Rationale prompts are continued without explanation, and the results report is ignored, so
     * granting or denying has no effect here.
     */
    private fun requestMultiplePermissions(identifyy: Int) {
        Dexter.withActivity(mContext)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Toast.makeText(mContext, "Some Error! ", Toast.LENGTH_SHORT).show()
                }
            })
            .onSameThread()
            .check()
    }

    /**
     * The value of whereFrom decides how the preview screen interprets this item; position is the
     * adapter index of the item.
     */
    fun privew(actionHelp: ActionHelp, i: Int) {

        var intent = Intent(mContext, AllPreviewActivity::class.java)
        intent.putExtra("id", actionHelp.id)
        intent.putExtra("groupId", actionHelp.groupId)
        intent.putExtra("categoryId", actionHelp.categoryId)
        intent.putExtra("actionType", actionHelp.action)
        intent.putExtra("languageId", actionHelp.languageId)
        intent.putExtra("uploadedBy", actionHelp.uploadedBy)
        intent.putExtra("categoryName", actionHelp.categoryName)
        intent.putExtra("userName", actionHelp.userName)
        intent.putExtra("userImage", actionHelp.userImage)
        intent.putExtra("data", actionHelp.data)
        intent.putExtra("dataWatermark", actionHelp.dataWatermark)
        intent.putExtra("thumb", actionHelp.videoThumb)
        intent.putExtra("like", actionHelp.like)
        intent.putExtra("comment", actionHelp.comment)
        intent.putExtra("share", actionHelp.share)
        intent.putExtra("status", actionHelp.status)
        intent.putExtra("isLike", actionHelp.isLike)
        intent.putExtra("position", i)
        intent.putExtra("caption", actionHelp.caption)

        intent.putExtra("whereFrom", whereFrom)
        mContext!!.startActivity(intent)

    }


    //This method used to getting videos from list and added in new aryList
    fun privewVideo(actionHelp: ActionHelp, i: Int) {

        val list = ArrayList<ActionHelp>()
        // Lets FullVideoActivity page only through video items (action 3), in adapter order.
        list.clear()

        var videoPosition = 0
        var videCount = 0
        try {
            // Every item is cast to ActionHelp, so any other element type throws
            // ClassCastException; the finally block still opens the player with whatever list was
            // built so far.
            for ((j, action) in arrayList.withIndex()) {
                val videoHelp = action as ActionHelp
                if (videoHelp.action == 3) {
                    list.add(videoHelp)

                    videCount++
                    if (actionHelp.id == videoHelp.id) {
                        // videoPosition is 1-based: with videos A, B, C and B tapped, videCount is
                        // 2 when B matches, so posVideo is 2. It stays 0 when the tapped item is
                        // not a video.
                        videoPosition = videCount
                    }
                }
            }
        } finally {

            // tagyArray must be set before this runs, or the !! throws inside finally, replacing
            // any exception from the loop.
            val allTagsss = tagyArray!!

            var categoryId = 0
            var uploadedBy = 0
            // With no tags, the item's own category is sent; with any tags, categoryId is 0. The
            // uploadedBy computed here is not used, because the extra below always sends 0.
            if (allTagsss.isEmpty()) {
                categoryId = actionHelp.categoryId
                if (whereFrom == 0) {
                    uploadedBy = 0
                } else if (whereFrom == 1) {
                    uploadedBy = 0
                } else {
                    uploadedBy = actionHelp.uploadedBy
                }
            } else {

                categoryId = 0
            }


            var intent = Intent(mContext, FullVideoActivity::class.java)
            intent.putExtra("list", list as Serializable)
            intent.putExtra("tagId", tagId)
            intent.putExtra("id", actionHelp.id)
            intent.putExtra("categoryId", categoryId)

            intent.putExtra("uploadedBy", 0)

            intent.putExtra("posVideo", videoPosition)
            intent.putExtra("whereFrom", whereFrom)
            mContext!!.startActivity(intent)
        }


    }


    /**
     * Updates the item in place so the like count changes by one without a reload. The position
     * must be a valid index of an ActionHelp item. It is stored so the list can be restored to it
     * later.
     */
    fun setLike(position: Int, isLike: Boolean) {
        val actionHelp = arrayList[position] as ActionHelp
        actionHelp.isLike = isLike
        if (isLike) {
            actionHelp.like = actionHelp.like + 1
        } else

            actionHelp.like = actionHelp.like - 1

        Utils(mContext).setLastLikePositionFragment(position)


        notifyItemChanged(position)
    }


    fun showAlert_Dialog(
        context: Context?,
        title: String,
        path: String,
        isSad: Boolean?
    ) {
        val buttonText = context!!.getString(R.string.okay)
        // The true flag and the null negative text give a single-button dialog; both buttons only
        // dismiss it.
        val dialog = CommonDialog(context, title, path, null, buttonText, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        // A transparent window background lets the dialog's own layout shape show without the
        // default frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    fun dialogDownloadShare(
        context: Context?,
        title: String,
        path: String,
        isVideo: Boolean?,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileN: String,
        videoUrl: String,
        captionText:String
    ) {
        val negText = context!!.getString(R.string.cancel)
        val buttonText = context.getString(R.string.download_share)
        val commonDialog = CommonDialog(
            context,
            title,
            path,
            negText,
            buttonText,
            false,
            false,
            true
        )
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(object : CommonDialog.OnButtonClick{
            override fun onPositiveButtonClick() {
                commonDialog.dismiss()

                // Mode 1 marks this as the dialog-driven download and share, unlike mode 2, which
                // is used for bitmap capture in sharemsgALLBitmap.
                downLoadFileAndShare(
                    videoProg,
                    imgViewDownload,
                    imgDone,
                    linearDownload,
                    fileN,
                    videoUrl,
                    captionText,
                    1)


            }

            override fun onNegativeButtonClick() {
              commonDialog.dismiss()
            }

        })

        commonDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        commonDialog.show()
    }


    override fun getItemCount(): Int {
        return arrayList.size
    }


}
