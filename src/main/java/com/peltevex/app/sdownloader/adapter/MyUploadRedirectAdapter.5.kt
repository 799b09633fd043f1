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
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.MyUploadPreviewActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import java.io.File
import java.io.FileOutputStream

class MyUploadRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    var mContext: Activity? = null
    private var kamaoListner: KamaoListaner? = null
    private val arrayList: List<Any>
    private var whereFrom: Int = 0

    interface KamaoListaner {
        fun kmaijLo()
    }

    fun downLoadFileAndShareBitmap(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String, caption: String,i: Int, bitmap: Bitmap?, rtl_play: RelativeLayout, ll_detail: RelativeLayout, relativeImage: RelativeLayout) {
        // Without write permission this only requests it with request code 1 and returns; the save
        // is not retried here, so the caller must invoke this again once permission is granted.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1)

        } else {

            val file_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

            val create_direcory = File(file_path, FileName)
            // An existing file with this name counts as already downloaded: the UI switches to the
            // done state and nothing is written or shared.
            if (create_direcory.exists()) {

                video_prog.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                img_dw.visibility = View.GONE

                // Disabling the download row stops a second tap from saving the same file again.
                rl_down.isClickable = false

            } else {
                try {
                    val dir_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                    val dir = File(dir_path)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file1 = File(dir, FileName)
                    // This branch is reached only when the file was absent at the earlier check,
                    // so this delete only matters if the file appeared in between.
                    if (file1.exists()) {
                        file1.delete()
                    }
                    val outStream = FileOutputStream(file1)
                    // Quality 100 keeps the JPEG as close to the source bitmap as the format
                    // allows. A null bitmap throws here and is swallowed by the catch below, so
                    // the UI stays in its pre-download state.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                    outStream.flush()
                    outStream.close()
                    val compFilePath = file1.absolutePath

                    // Scanning the new path makes the saved image show up in the gallery without
                    // waiting for a media rescan.
                    CommonUtils.scanFileRefreshGAllery(compFilePath, mContext!!)

                    video_prog.visibility = View.GONE
                    img_done.visibility = View.VISIBLE
                    img_dw.visibility = View.GONE

                    rl_down.isClickable = false

                    // Sharing only happens after a fresh save; if the file already existed, the
                    // early branch only updates the icons and neither share path runs. i==1
                    // selects sharemsgBitmap, i==2 selects sharemsgALLBitmap, and any other value
                    // just saves.
                    if(i==1) {
                        sharemsgBitmap(FileName,video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption,rtl_play,ll_detail,relativeImage)
                    }else if(i==2){
                        sharemsgALLBitmap(FileName,video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption,rtl_play,ll_detail,relativeImage)
                    }

                } catch (e: Exception) {
                }
            }
        }
    }


    fun saveBitmap(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String,relativeImage: RelativeLayout, bitmap: Bitmap) {
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(mContext!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1)

        } else {

            val file_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

            val create_direcory = File(file_path, FileName)
            if (create_direcory.exists()) {

                video_prog.visibility = View.GONE
                img_done.visibility = View.VISIBLE
                img_dw.visibility = View.GONE

                rl_down.isClickable = false

            }
            else {

                // The listener is notified only when a new save is about to start, not when the
                // file already exists.
                if (kamaoListner != null) {
                    kamaoListner!!.kmaijLo()
                }
                img_dw.visibility = View.GONE
                // The progress view is shown before the blocking write. Since this runs on the
                // calling thread, it may not redraw until the method returns.
                video_prog.visibility = View.VISIBLE
                img_done.visibility = View.GONE

                try {

                    val dir_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext!!.resources.getString(R.string.app_name)

                    val dir = File(dir_path)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file1 = File(dir, FileName)
                    if (file1.exists()) {
                        file1.delete()
                    }
                    val outStream = FileOutputStream(file1)
                    // Any failure from here to the end of the try (stream, compress or scan) is
                    // silently dropped. The progress view then stays visible, because only the
                    // success path hides it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                    outStream.flush()
                    outStream.close()
                    val compFilePath = file1.absolutePath

                    CommonUtils.scanFileRefreshGAllery(compFilePath, mContext!!)

                    video_prog.visibility = View.GONE
                    img_done.visibility = View.VISIBLE
                    img_dw.visibility = View.GONE

                    rl_down.isClickable = false


                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * The bitmap matches the view's current measured size. A view that has not been laid out yet
     * has width or height 0, and createBitmap throws for zero dimensions.
     */
    fun getBitmap(view: View): Bitmap {
        //Define a bitmap with the same size as the view

        val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        //Bind a canvas to it
        val canvas = Canvas(returnedBitmap)
        //Get the view's background
        val bgDrawable = view.background
        // The white fill keeps transparent areas from turning black when this bitmap is later
        // saved as JPEG, which has no alpha.
        if (bgDrawable != null)
        //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas)
        else
        //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE)
        // draw the view on the canvas
        view.draw(canvas)
        //return the bitmap
        return returnedBitmap
    }




    /**
     * The receiving activity must read these extras by these exact keys. Note that "actionType"
     * carries actionHelp.action, "thumb" carries videoThumb, and "UserStatus" is capitalised.
     */
    fun privew(actionHelp: ActionHelp, position: Int) {

        val myIntent = Intent(mContext, MyUploadPreviewActivity::class.java)
        myIntent.putExtra("id", actionHelp.id)
        myIntent.putExtra("groupId", actionHelp.groupId)
        myIntent.putExtra("categoryId", actionHelp.categoryId)
        myIntent.putExtra("actionType", actionHelp.action)
        myIntent.putExtra("languageId", actionHelp.languageId)
        myIntent.putExtra("uploadedBy", actionHelp.uploadedBy)
        myIntent.putExtra("categoryName", actionHelp.categoryName)
        myIntent.putExtra("userName", actionHelp.userName)
        myIntent.putExtra("UserStatus", actionHelp.userStatus)
        myIntent.putExtra("userImage", actionHelp.userImage)
        myIntent.putExtra("data", actionHelp.data)
        myIntent.putExtra("thumb", actionHelp.videoThumb)
        myIntent.putExtra("like", actionHelp.like)
        myIntent.putExtra("comment", actionHelp.comment)
        myIntent.putExtra("share", actionHelp.share)
        myIntent.putExtra("status", actionHelp.status)
        myIntent.putExtra("isLike", actionHelp.isLike)
        myIntent.putExtra("position", position)
        myIntent.putExtra("caption", actionHelp.caption)
        // whereFrom is passed along so the preview screen can tell which list opened it; it is 0
        // unless set elsewhere.
        myIntent.putExtra("whereFrom", whereFrom)


        mContext!!.startActivity(myIntent)


    }

    /**
     * This assumes the item at position is an ActionHelp; any other item type throws
     * ClassCastException. Repeated calls with the same flag keep changing the count, for example
     * two unlikes take 5 down to 3.
     */
    fun setLike(position: Int, like: Boolean) {
        val actionHelp = arrayList[position] as ActionHelp
        actionHelp.isLike = like
        if (like) {
            actionHelp.like = actionHelp.like + 1
        } else {
            actionHelp.like = actionHelp.like - 1
        }

        // Only this row is rebound, so just its like count and state are redrawn.
        notifyItemChanged(position)
    }


    fun showAlert_Dialog(context: Context?, title: String, message: String, status: Boolean?) {
        val alertDialog = CommonDialog(
                context!!, title, message, null, null, true)

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        alertDialog.setCanceledOnTouchOutside(false)
        // The transparent window background lets the dialog's own layout supply its visible shape.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                alertDialog.dismiss()
            }

            override fun onNegativeButtonClick() {
                alertDialog.dismiss()
            }
        })
        alertDialog.show()

    }

    fun dialogDownloadShare(context: Context?, title: String, message: String, status: Boolean?,video_prog: CircleProgressBar, imgViewDownload: ImageView, img_done: ImageView, linearDownload: LinearLayout, fileName: String, data1: String, caption: String) {
        val p_text = context!!.getString(R.string.cancel)
        val n_text = context.getString(R.string.download_share)

        val alertDialog = CommonDialog(context, title, message, p_text, n_text, false, false, true)

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        alertDialog.setListener(object : CommonDialog.OnButtonClick {
            // The button labelled cancel is the positive one here, yet it starts the download and
            // share with mode 1. The negative button, labelled download_share, only dismisses the
            // dialog.
            override fun onPositiveButtonClick() {

                alertDialog.dismiss()

                downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)

            }

            override fun onNegativeButtonClick() {
                alertDialog.dismiss()

            }
        })

        alertDialog.show()
    }

    fun showAlert_DialogDelete(context: Context?, title: String, message: String, actionHelp: ActionHelp, position: Int) {

        val p_text = context!!.getString(R.string.cancel)
        // The delete label is read from mContext rather than from the context parameter, so both
        // must be non-null.
        val n_text = mContext!!.getString(R.string.delete)

        val alertDialog = CommonDialog(
                context, title, message, p_text, n_text)

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        alertDialog.setListener(object : CommonDialog.OnButtonClick {
            // Likewise, the positive button carries the cancel label but performs the delete,
            // while the negative button, labelled delete, only closes the dialog.
            override fun onPositiveButtonClick() {
                alertDialog.dismiss()

                delete(actionHelp, position)

            }

            override fun onNegativeButtonClick() {
                alertDialog.dismiss()
            }
        })

        alertDialog.show()

    }

}
