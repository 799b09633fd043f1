package com.peltevex.app.sdownloader.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beVisible
import java.io.File

class UserPostRedirectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var mContext: Activity? = null

    interface KamaoListaner {
        fun kmaijLo()
    }

/**
 * The dialog cannot be dismissed by touching outside it. Only the positive button starts the
 * download and share; the negative button just closes the dialog.
 */
fun dialogDownloadShare(
    context: Context?,
    title: String,
    message: String,
    status: Boolean?,
    videoProg: CircleProgressBar,
    imgViewDownload: ImageView,
    imgDone: ImageView,
    linearDownload: LinearLayout,
    fileName: String,
    data1: String,
    caption: String
) {

    val downloadDialog = CommonDialog(
        context!!, title, message, context.getString(R.string.cancel),
        context.getString(R.string.download_share), false, false, true
    )
    downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    downloadDialog.setCanceledOnTouchOutside(false)
    downloadDialog.setListener(object : CommonDialog.OnButtonClick {
        override fun onPositiveButtonClick() {
            downloadDialog.dismiss()
            // The final argument 1 is the same value sharemsgBitmap passes when it falls back to
            // downloading.
            downLoadFileAndShare(videoProg, imgViewDownload, imgDone, linearDownload,fileName,data1,caption,1)
        }

        override fun onNegativeButtonClick() {
            downloadDialog.dismiss()
        }
    })
    downloadDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    downloadDialog.show()
}

    fun sharemsgBitmap(
        FileName: String,
        videoProg: CircleProgressBar,
        imgViewDownload: ImageView,
        imgDone: ImageView,
        linearDownload: LinearLayout,
        fileName: String,
        data1: String,
        caption: String,
        rtlPlay: RelativeLayout,
        llDetail: RelativeLayout,
        relativeImage: RelativeLayout
    ) {
        val pm = mContext!!.packageManager

        val waIntent = pm.getLaunchIntentForPackage("com.whatsapp")
        var message = mContext!!.getString(R.string.download_app_status_daily) + "\n"
        val addMessage = mContext!!.getString(R.string.download_app_status_daily_add) + "\n"
        val playStorelink = Utils(mContext).baseDomain()+"downloadapp.html"
        // With an empty caption the text is the app message, the link, then the added message. A
        // caption, when given, is put in front of all three, each part separated by blank lines.
        if(caption.isEmpty()){
            message = message +" \n\n"+ playStorelink+"\n\n"+addMessage
        }else{
            message = caption +" \n\n"+ message +" \n\n"+ playStorelink+"\n\n"+addMessage
        }

       try {
           if (ActivityCompat.checkSelfPermission(
                   mContext!!,
                   Manifest.permission.WRITE_EXTERNAL_STORAGE
               )
               != PackageManager.PERMISSION_GRANTED
           ) {
               val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
               // When permission is missing nothing is shared. The request is made with request
               // code 1 and the user has to tap share again once it is granted.
               ActivityCompat.requestPermissions(mContext!!, STORAGE_PERMISSIONS, 1)

           } else {


               val mediaPath = Environment.getExternalStorageDirectory().toString() + '/'.toString() + mContext!!.resources.getString(R.string.app_name)

               val media = File(mediaPath, FileName)
               llDetail.beVisible()

               // Runs after a 200 ms delay so llDetail, made visible just above, has been laid out
               // before relativeImage is captured as a bitmap.
               val handler = Handler()
               handler.postDelayed({
                   // Capture the shown detail view as a bitmap
                   llDetail.isDrawingCacheEnabled = true
                   val bitmap = getBitmap(relativeImage)
                   llDetail.isDrawingCacheEnabled = false


                   // A file already saved under FileName is shared as it is; only when it is
                   // absent is it downloaded first, with the captured bitmap passed along for that
                   // path.
                   if (media.exists()) {
                       if (kamaoListner != null) {
                           kamaoListner!!.kmaijLo()
                       }
                       // The file is handed over through a content URI whose authority is the
                       // package name plus ".provider", so the provider has to be declared with
                       // that exact authority.
                       val imageUri = FileProvider.getUriForFile(
                           mContext!!,
                           mContext!!.packageName + ".provider",
                           media
                       )


                       val shareIntent = Intent()
                       shareIntent.action = Intent.ACTION_SEND

                       // The share goes straight to WhatsApp only when a launch intent for it
                       // exists. Otherwise the package is left unset and the system chooses the
                       // receiving app.
                       if (waIntent != null) {
                           // WhatsApp is installed, send to it directly
                           shareIntent.setPackage("com.whatsapp")
                       }

                       shareIntent.type = type
                       shareIntent.putExtra(Intent.EXTRA_TEXT, message)
                       shareIntent.putExtra(
                           Intent.EXTRA_TITLE,
                           mContext!!.resources.getString(R.string.app_name)
                       )
                       shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                       mContext!!.startActivity(shareIntent)
                       // This returns only from the delayed lambda, not from sharemsgBitmap.
                       return@postDelayed
                   } else {
                       downLoadFileAndShareBitmap(
                           videoProg,
                           imgViewDownload,
                           imgDone,
                           linearDownload,
                           fileName,
                           data1,
                           caption,
                           1,
                           bitmap,
                           rtlPlay,
                           llDetail,
                           relativeImage
                       )
                   }
               }, 200)
           }
       }catch (e: Exception){
           Handler().postDelayed(  {
               llDetail.visibility = View.GONE
           }, 300)
       }finally {
           // The finally block always posts this hide, so when the catch runs too, View.GONE is
           // posted twice, 300 ms after the call. Only the permission-denied path hides llDetail
           // without it ever being shown.
           Handler().postDelayed(  {
               llDetail.visibility = View.GONE
           }, 300)
       }
    }


}
