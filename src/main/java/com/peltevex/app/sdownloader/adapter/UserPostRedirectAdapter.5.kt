package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.peltevex.app.R
import com.peltevex.app.sdownloader.AllPreviewActivity
import com.peltevex.app.sdownloader.FullVideoActivity
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible

import java.io.File
import java.io.FileOutputStream

class UserPostRedirectAdapter(mContext: Activity, whereFrom: Int, kamaoListner: KamaoListaner?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val ACTION_TYPE_THEME:Int=1
    val ACTION_TYPE_WALLPAPER:Int=2
    val ACTION_TYPE_VIDEO:Int=3
    val ACTION_TYPE_STATUS:Int=4
    val ACTION_TYPE_AD:Int=5

    private val arrayList:List<Any?> = ArrayList<Any?>()
    var _id:Long=0;
    var name:String=""
    var icon:String=""
    var totcount:Int=0
    internal var kamaoListner: KamaoListaner? = kamaoListner
    var type:String="image/*";

    private var mContext: Activity? = mContext
    var whereFrom:Int = whereFrom

    interface KamaoListaner {
        fun kmaijLo()
    }

    fun getMcontext(): Context {
        return mContext!!
    }

    fun sharemsgALLBitmap(imageUrl: String, videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView,
                          rlDown: LinearLayout, fileNameValue: String, data1: String, caption: String,
                          rtlPlay: RelativeLayout, llDetail: RelativeLayout, relativeImage: RelativeLayout){

        var text1 = mContext!!.getString(R.string.download_app_status_daily)+"\n";
        var text2 = mContext!!.getString(R.string.download_app_status_daily_add)+"\n";
        var text3 = Utils(mContext).baseDomain()+"downloadapp.html";
        var shareText = "";
        if(caption.isEmpty()){
            shareText = text1+" \n\n"+text3+"\n\n"+text2;
        }else{
            shareText = caption+" \n\n"+text1+" \n\n"+text3+"\n\n"+text2;
        }
        try{
            // Without the permission this only asks for it (request code 1) and returns; nothing
            // is shared, so the user has to tap again after granting it.
            if (ActivityCompat.checkSelfPermission(mContext!!, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1);
                return;
            }
            // The folder is the external storage root plus the app name, for example
            // "/storage/emulated/0/" followed by that name; imageUrl is a file name inside it.
            val root:String  = (Environment.getExternalStorageDirectory().toString() + "/")+(mContext!!.getResources().getString(R.string.app_name))
            val imagePath = File(root, imageUrl);
            llDetail.beVisible()
            // The 200 ms delay gives llDetail, just made visible, time to be laid out so
            // relativeImage has a non-zero size; Bitmap.createBitmap throws on a zero width or
            // height.
            Handler().postDelayed(object: Runnable {
                override fun run(){
                    llDetail.isDrawingCacheEnabled=true;
                    val bitmap = getBitmap(relativeImage)
                    llDetail.isDrawingCacheEnabled=false;

                    if(imagePath.exists()){
                        // The listener is notified before the share sheet opens, and only when the
                        // file already exists.
                        if (kamaoListner != null){
                            kamaoListner!!.kmaijLo()
                        }
                        val context = mContext!!;
                        // The authority is the package name plus ".provider" and has to match the
                        // FileProvider declared in the manifest, or getUriForFile throws.
                        val img_uri = FileProvider.getUriForFile(context, (mContext!!.packageName).toString() + ".provider", imagePath);
                        val shareIntent = Intent();
                        shareIntent.action = Intent.ACTION_SEND;
                        shareIntent.type = type;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, mContext!!.getResources().getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, img_uri);
                        mContext!!.startActivity(shareIntent);
                    }else{
                        // The rendered image is saved first and then shared again
                        downLoadFileAndShareBitmap(videoProg, imgDw, imgDone, rlDown, fileNameValue, data1, caption, 2, bitmap, rtlPlay, llDetail, relativeImage);
                    }

                }
            }, 200)

        }catch (e: Exception){
            Handler().postDelayed(
                    object: Runnable {
                        override fun run() {
                            llDetail.beGone()
                        }
                    },
                    300)
        }finally{
            // This hides llDetail 300 ms later whether or not an exception was thrown, which comes
            // after the 200 ms capture above, so the capture sees the detail layer.
            Handler().postDelayed(
                    object: Runnable {
                        override fun run() {
                            llDetail.beGone()
                        }
                    },
                    300)
        }

    }


    /**
     * statusCount picks what follows a successful save: 1 calls sharemsgBitmap, 2 calls
     * sharemsgALLBitmap, which then finds the file and shares it. Any other value only saves.
     */
    fun downLoadFileAndShareBitmap(videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView,
                          rlDown: LinearLayout, fileNameValue: String, data1: String, caption: String, statusCount : Int, bitmap: Bitmap?,
                          rtlPlay: RelativeLayout, llDetail: RelativeLayout, relativeImage: RelativeLayout){
        if (ActivityCompat.checkSelfPermission(mContext!!, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1);
            return;
        }

        val root:String  = (Environment.getExternalStorageDirectory().toString() + "/")+(mContext!!.getResources().getString(R.string.app_name))
        val imagePath = File(root);
        val file = File(root+"", fileNameValue);

        // An existing file only switches the row to its done state. Nothing is written or shared
        // in that case.
        if (file.exists()) {
            videoProg.setVisibility(View.GONE)
            imgDone.setVisibility(View.VISIBLE)
            imgDw.setVisibility(View.GONE)
            rlDown.setClickable(false)
        }else{
            try {
                if (!imagePath.exists()) {
                    imagePath.mkdirs()
                }
                val imagePath = File(imagePath, fileNameValue);
                // A file can appear between the check above and this point, so any existing copy
                // is deleted and the write starts clean.
                if (imagePath.exists()) {
                    imagePath.delete();
                }
                var out = FileOutputStream(imagePath);
                // Quality 100 keeps JPEG loss as small as possible. bitmap must not be null here.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                videoProg.setVisibility(View.GONE)
                imgDone.setVisibility(View.VISIBLE)
                imgDw.setVisibility(View.GONE)
                rlDown.setClickable(false)

                // The share starts only after the stream is closed, so the shared file is
                // complete.
                if (statusCount==1){
                    sharemsgBitmap(fileNameValue, videoProg, imgDw, imgDone, rlDown, fileNameValue, data1, caption,
                            rtlPlay, llDetail, relativeImage);
                }else if (statusCount==2){
                    sharemsgALLBitmap(fileNameValue, videoProg, imgDw, imgDone, rlDown, fileNameValue, data1, caption,
                    rtlPlay, llDetail, relativeImage);
                }
            } catch (e: Exception) {

            }
        }
    }
    /**
     * This does the same save as downLoadFileAndShareBitmap but never shares, and it shows the
     * progress view while writing.
     */
    fun saveBitmap(videoProg: CircleProgressBar, imgDw: ImageView, imgDone: ImageView,
                   rlDown: LinearLayout, fileNameValue: String, data1: String,
                   relativeImage: RelativeLayout, bitmap: Bitmap){
        if (ActivityCompat.checkSelfPermission(mContext!!, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 1);
            return;
        }
        val root:String  = (Environment.getExternalStorageDirectory().toString() + "/")+(mContext!!.getResources().getString(R.string.app_name))
        val imagePath = File(root);
        val file = File(root+"", fileNameValue);

        if (file.exists()) {
            videoProg.setVisibility(View.GONE)
            imgDone.setVisibility(View.VISIBLE)
            imgDw.setVisibility(View.GONE)
            rlDown.setClickable(false)
        }else{
            // The listener is notified only when a new file is about to be written, not when the
            // file is already there.
            if (kamaoListner != null){
                kamaoListner!!.kmaijLo()
            }

            imgDw.setVisibility(View.GONE)
            videoProg.setVisibility(View.VISIBLE)
            imgDone.setVisibility(View.GONE)
            try {
                if (!imagePath.exists()) {
                    imagePath.mkdirs()
                }
                val imagePath = File(imagePath, fileNameValue);
                if (imagePath.exists()) {
                    imagePath.delete();
                }
                var out = FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                videoProg.setVisibility(View.GONE)
                imgDone.setVisibility(View.VISIBLE)
                imgDw.setVisibility(View.GONE)
                rlDown.setClickable(false)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * submit().get() blocks until Glide finishes, so this must run off the main thread. Glide
     * throws if get() is called on it.
     */
    fun getBitmapH(url: String): Bitmap {
        try {
            val options: RequestOptions = RequestOptions()
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.default_gray_image_behaviour)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            return GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .submit()
                    .get()

        } catch (e: Exception) {
            return BitmapFactory.decodeResource(mContext!!.resources, R.drawable.default_gray_image_behaviour)

        }
    }

    /**
     * The view is drawn at its current size into an ARGB_8888 bitmap, which is 4 bytes per pixel,
     * so 1080x1080 takes about 4.7 MB.
     */
    fun getBitmap(v: View): Bitmap? {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        val bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            // With no background, white is painted first so transparent areas don't come out black
            // once the image is compressed to JPEG, which has no alpha.
            c.drawColor(Color.WHITE)
        }
        v.draw(c)
        return b
    }


    fun privew(usewInnerObj: ActionHelp, position: Int) {

        // These extra keys are what AllPreviewActivity reads, so a renamed key has to be changed
        // on both sides.
        val intent=Intent(mContext, AllPreviewActivity::class.java);
        intent.putExtra("id",usewInnerObj.id);
        intent.putExtra("groupId",usewInnerObj.groupId);
        intent.putExtra("categoryId",usewInnerObj.categoryId);
        intent.putExtra("actionType",usewInnerObj.action);
        intent.putExtra("languageId",usewInnerObj.languageId);
        intent.putExtra("uploadedBy",usewInnerObj.uploadedBy);
        intent.putExtra("categoryName",usewInnerObj.categoryName);
        intent.putExtra("userName",usewInnerObj.userName);
        intent.putExtra("userImage",usewInnerObj.userImage);
        intent.putExtra("data",usewInnerObj.data);
        intent.putExtra("dataWatermark",usewInnerObj.dataWatermark);
        intent.putExtra("thumb",usewInnerObj.videoThumb);
        intent.putExtra("like",usewInnerObj.like);
        intent.putExtra("comment",usewInnerObj.comment);
        intent.putExtra("share",usewInnerObj.share);
        intent.putExtra("status",usewInnerObj.status);
        intent.putExtra("isLike",usewInnerObj.isLike);
        intent.putExtra("caption",usewInnerObj.caption);
        intent.putExtra("position",position);
        intent.putExtra("whereFrom",whereFrom)
        mContext!!.startActivity(intent);
    }

    fun privewVideo(usewInnerObj: ActionHelp, position: Int) {
        // Only video items go into the list, in adapter order, so the full-screen screen can page
        // through videos alone.
        val list = ArrayList<ActionHelp>()
        list.clear();
        var posVideo = 0;
        try {
            var sep = 0;
            // Position of the tapped video among the video items, counted from 1
            for (i in 0 until arrayList.size) {
                // Every entry in arrayList is cast to ActionHelp.
                val item = arrayList[i] as ActionHelp
                run {
                    if (item.action == ACTION_TYPE_VIDEO) {
                        list.add(item);
                        sep++
                        if (usewInnerObj.id == item.id) {
                            // For the items [video, image, video (tapped)] sep ends at 2, so
                            // posVideo is 2. It stays 0 when the tapped id is not among the
                            // videos.
                            posVideo = sep
                        }
                    }
                }
            }
        }finally {
            // Being in finally, the launch runs even if the loop throws, in which case list and
            // posVideo hold whatever was collected up to that point.
            Log.e("position--->", (posVideo).toString())
            val intent = Intent(mContext, FullVideoActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra("id", usewInnerObj.id)
            intent.putExtra("uploadedBy", usewInnerObj.uploadedBy)
            intent.putExtra("categoryId", usewInnerObj.categoryId)
            intent.putExtra("posVideo", posVideo)
            intent.putExtra("whereFrom", whereFrom)
            mContext!!.startActivity(intent)
        }
    }



}
