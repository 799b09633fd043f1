/*
 * Shows a list of videos as full-height pages in a RecyclerView, each with a poster image,
 * uploader, like, comment, share and download controls. Clicks on those controls go through the
 * adapter's methods. Likes send an encrypted API request, and the answer updates both the list
 * item and the row's views. Comments open CommentActivity. Sharing first makes sure the video file
 * exists in the app-named folder on external storage; if it does not, the file is downloaded and
 * the share method is then run again. Actions that need a signed-in user start VideoLogin when the
 * stored registration id is 0, keeping the target item in adapter fields so onActivityResult can
 * replay the action.
 */
package com.peltevex.app.sdownloader.videoonly.rvideo

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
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
import com.bumptech.glide.request.target.Target
import com.peltevex.app.sdownloader.adapter.resetDownloadRow
import com.peltevex.app.R
import com.peltevex.app.aes.Crypto
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.glideRules.MyImageModel
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.CommentActivity
import com.peltevex.app.sdownloader.UserPostActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.model.VideoOnly
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.utils.ConnectionDetector
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.LikeCounter
import com.peltevex.app.utils.Utils
import com.google.android.exoplayer2.ui.PlayerView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.Random

import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The items in dataList are changed in place by setLike, so the counts shown after a like come
 * from the list itself. whereFrom is passed on to LikeCounter and CommentActivity, and it also
 * decides whether tapping the uploader opens anything. listener receives whole-row clicks.
 */
class FullVideosAdapterR(var context: Activity, private val dataList: ArrayList<VideoOnly.Video>, val whereFrom:Int,  private val listener: OnItemClickListener) : RecyclerView.Adapter<FullVideosAdapterR.CustomViewHolder>() {

    /**
     * RactionHelp, Rposition, RimgLike and RtxtLike hold the target of the last like or comment
     * attempt, so onActivityResult can repeat it after login. The two view fields are lateinit and
     * only doLikeResult assigns them, so the like replay needs a like attempt to have run first.
     */
    lateinit var RactionHelp: VideoOnly.Video
    var Rposition = 0
    lateinit var RimgLike : ImageView
    lateinit var RtxtLike : TextView
    /**
     * Holds the most recent like request; each run of doLikeResult replaces it with a new call.
     */
    internal lateinit var call: Call<String>
    /**
     * Optional callback; when it is set, kmaijLo runs just before a share of an existing file or
     * before a plain download starts, and when it is null nothing is called.
     */
    internal var kamaoListner : KamaoListaner ?= null
    /**
     * Replaces any earlier callback; passing null turns the calls off.
     */
    fun setKamaoListaner(kamaoListner: KamaoListaner?) {
        this.kamaoListner = kamaoListner
    }

    /**
     * Checked before a like request is sent; when offline, an alert is shown instead of a request.
     */
    internal var cd: ConnectionDetector
    /**
     * Nullable, but doLikeResult dereferences it with !!, so a like needs ApiUtils to have
     * returned a service.
     */
    private val mAPIService: ApiInterface?
    var type = ""
    var typeName = ""
    /**
     * Drawable resource id used as the uploader picture when a row has no image or its image fails
     * to load.
     */
    var idd =0
    init {
        cd = ConnectionDetector(context)
        mAPIService = ApiUtils.getAPIService(context)

        // nextInt(5) returns 0 to 4, so the name is one of img_0 to img_4. It is picked once per
        // adapter, so every row of one adapter shows the same fallback picture. getIdentifier
        // returns 0 when no drawable has that name.
        val imgName = "img_"+Random().nextInt(5)
        idd = context.getResources().getIdentifier(imgName,
            "drawable", context.getPackageName())


    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FullVideosAdapterR.CustomViewHolder {
        // The layout is inflated with a null root, so the XML root's own layout params are not
        // applied; the lines below supply them instead.
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.r_item_fullvideo, null)
        // MATCH_PARENT in both directions makes each row fill the RecyclerView, giving one video
        // per screen.
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        view.layoutParams = lp
        return CustomViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The whole setup runs inside a try block. An exception in any step stops the rest of this
     * row's setup without crashing, which leaves the later views as the recycled holder last had
     * them.
     */
    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = dataList[position]
        try {
            // Runs first, so the row click and the close button are wired even if a later step
            // throws.
            holder.bind(position, item, listener)

            holder.txtUserFullName.setText(item.userName)
            holder.txtLike.setText(Common.numberCalculation(item.likes))

            // Read fresh on every bind, so a login completed elsewhere shows up on the next bind.
            val regId = Utils(context).regIdVdo
            // Only the value 0 counts as signed out; null or any other id shows the stored like
            // state. For example, with regId 0 a row whose isLike is true still shows the unliked
            // icon.
            if (regId == null || regId != 0) {
                if (!item.isLike) {
                    holder.imgLike.setImageResource(R.drawable.vc_unlike_video_full)
                } else {
                    holder.imgLike.setImageResource(R.drawable.vc_like_video_full)
                }
            } else {
                holder.imgLike.setImageResource(R.drawable.vc_unlike_video_full)
            }
            // Listeners are created again on each bind and capture this position and item, so a
            // recycled holder always acts on the item it currently shows.
            holder.linearLike.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    doLike(item, position, holder.imgLike, holder.txtLike)
                }
            })
            // Comment count formatted the same way as the like count.
            holder.txtComment.setText(Common.numberCalculation(item.comments))
            holder.linearComment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    doComment(item, position)
                }
            })

            // The thumbnail is loaded only when thumbUrl is non-empty; otherwise videoThumb keeps
            // whatever image the recycled holder had.
            if (item.thumbUrl.length > 0) {
                // When a blurred preview is present, it is decoded and shown at once. The full
                // image is then fetched with submit() instead of into(), so Glide does not drive
                // the view; BlurThumbRequestListener puts the loaded drawable in place by hand.
                if (!item.blurImage.isNullOrEmpty()) {
                    holder.videoThumb.setImageBitmap(Common.getBitmap(item.blurImage!!))

                    // Spaces in the URL are encoded only on this path; for example, "a b.jpg"
                    // becomes "a%20b.jpg".
                    GlideApp.with(context).load(MyImageModel(item.thumbUrl.replace(" ", "%20")))
                        .error(R.drawable.default_gray_image_behaviour)
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(BlurThumbRequestListener(holder))
                        .submit()
                } else {
                    // Without a blurred preview, Glide loads straight into the view and manages
                    // it, including clearing it on reuse.
                    GlideApp.with(context).load(MyImageModel(item.thumbUrl))
                        .listener(ThumbRequestListener())
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.videoThumb)
                }
            }

            // The local name is built from Common.video, the item id and the extension of
            // videoUrl. For id 42 it is Common.video + "42" + that extension. The share and
            // download methods locate the file by this same name, so their existence checks agree
            // with the icons set here.
            val fileName: String = Common.video + item.id + Common.getfileExtension(item.videoUrl)
            // The file lives in a folder named after the app's name string, directly under the
            // external storage root.
            val f = File(Environment.getExternalStorageDirectory().toString() + "/" + context.resources.getString(R.string.app_name), fileName)
            // An existing file shows the done icon and hides the download icon and progress ring;
            // a missing one shows the download icon.
            if (f.exists()) {
                holder.video_prog.setVisibility(View.GONE)
                holder.imgViewDownload.setVisibility(View.GONE)
                holder.img_done.setVisibility(View.VISIBLE)
                holder.linearDownload.setClickable(false)
            } else {
                holder.video_prog.setVisibility(View.GONE)
                holder.imgViewDownload.setVisibility(View.VISIBLE)
                holder.img_done.setVisibility(View.GONE)
                holder.linearDownload.setClickable(true)
            }
            // The download click goes to downLoadFile, which checks again for the file and only
            // refreshes the icons if it already exists.
            holder.linearDownload.setOnClickListener(DownloadClickListener(holder, fileName, item))


            // Set on every bind and again inside each share click, because the field is shared by
            // all rows and is read when the share intent is built.
            type = "video/*"
            typeName = "video"


            // WhatsApp share. The watermarked URL is the download source if the file is missing,
            // and the caption is placed first in the message.
            holder.linearWhatsApp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    type = "video/*"
                    sharemsg(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, item.videoUrlWaterMark, item.caption)
                }
            })
            // General share with no target app; it downloads the file first if needed, the same
            // way as the WhatsApp button.
            holder.linearAllShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    type = "video/*"
                    sharemsgALL(fileName, holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, item.videoUrlWaterMark, item.caption)
                }
            })


            // With no uploader image, the adapter's fallback drawable is shown directly; otherwise
            // the same drawable serves as placeholder and error image.
            if (item.userImage.isNullOrEmpty()) {
                holder.imgUser.setImageResource(idd)
            } else {
                GlideApp.with(context).load(MyImageModel(item.userImage))
                    .placeholder(idd)
                    .error(idd)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgUser)
            }

            holder.user_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    userRedirectUser(item)
                }
            })

            // Opens a one-item report popup anchored on the more button.
            holder.imgMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showAlert_DialogReport(context, context.getString(R.string.spam), context.getString(R.string.givefeedbk), item, holder.imgMore)
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Thin wrapper around doCommentResult; onActivityResult calls it to replay a comment after
     * login.
     */
    private fun doComment(actionHelp: VideoOnly.Video, position: Int) {
        doCommentResult(actionHelp, position)
    }

    /**
     * Thin wrapper around doLikeResult; onActivityResult calls it to replay a like after login.
     */
    private fun doLike(actionHelp: VideoOnly.Video, position: Int, imgLike: ImageView, txtLike: TextView) {
        doLikeResult(actionHelp, position, imgLike, txtLike)
    }


    /**
     * The server decides the new like state, and this method applies it. On status true the item
     * gains one like and shows the liked icon; on false it loses one and shows the unliked icon.
     * If the user is not signed in, the login screen starts instead.
     */
    private fun doLikeResult(actionHelp: VideoOnly.Video, position: Int, imgLike: ImageView, txtLike: TextView){
        // Stored before any check, so a trip through VideoLogin can repeat exactly this like.
        RactionHelp = actionHelp
        Rposition = position
        RimgLike = imgLike
        RtxtLike = txtLike
        val regId = Utils(context).regIdVdo
        // Same sign-in rule as in onBindViewHolder: only a regId of 0 leads to login.
        if (regId == null || regId != 0) {
            if (cd.isConnectingToInternet) {

                //current user
                val jRequest = JSONObject()
                try {
                    // The request carries the video id and the user's registration id. The JSON
                    // text is encrypted with Crypto.Encrypt and sent as the body with a JSON
                    // content type.
                    jRequest.put("generalInfoId", actionHelp.id)
                    jRequest.put("regId", Utils(context).regIdVdo!!)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var body: RequestBody? = null
                try {
                    body = Crypto.Encrypt(jRequest.toString(), context!!).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // enqueue runs the request in the background; Retrofit on Android delivers the
                // callbacks on the main thread, so they can touch the views.
                call = mAPIService!!.likeByUser(body)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(callback: Call<String>, response: Response<String>) {
                        if(context!=null) {
                            // Only code 200 is decrypted and read for its status flag.
                            if (response.code() == 200) {
                                val selectedObject = response.body()!!.toString()
                                try {
                                    var obb: JSONObject? = null
                                    try {
                                        // If decryption or parsing fails, obb stays null and the
                                        // next line throws a NullPointerException that the
                                        // handler below catches and logs.
                                        obb = JSONObject(Crypto.Decrypt(selectedObject, context!!))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // item came from dataList[position] at bind time, so the
                                    // change setLike makes shows through actionHelp.likes. For
                                    // example, 10 likes becomes 11, and txtLike shows
                                    // numberCalculation(11).
                                    if (obb!!.getBoolean("status")) {
                                        setLike(position, true)
                                        // Passes whereFrom, the new state and the video id on to
                                        // LikeCounter.
                                        LikeCounter(context!!, whereFrom, 0, true, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_like_video_full)
                                        txtLike.setText(Common.numberCalculation(actionHelp.likes))
                                    } else {
                                        // Status false means the like was removed, so the count
                                        // goes down: 10 becomes 9.
                                        setLike(position, false)
                                        LikeCounter(context!!, whereFrom, 0, false, actionHelp.id)
                                        imgLike.setImageResource(R.drawable.vc_unlike_video_full)
                                        txtLike.setText(Common.numberCalculation(actionHelp.likes))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (response.code() == 404) {
                                // A 404 shows the generic alert.
                                showAlert_Dialog(context, context.getString(R.string.something_wrong), context.getString(R.string.check_internet_try_later), false)
                            } else {
                                // For other codes, the error body is parsed as JSON first, and the
                                // alert is shown only if that parse succeeds. A non-JSON or
                                // missing body ends in a catch block with no alert.
                                try {
                                    JSONObject(response.errorBody()!!.string())
                                    showAlert_Dialog(context, context.getString(R.string.something_wrong), context.getString(R.string.check_internet_try_later), false)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        // A network-level failure shows the same generic alert.
                        showAlert_Dialog(context, context.getString(R.string.something_wrong), context.getString(R.string.check_internet_try_later), false)
                    }
                })
            } else {
                // Offline: no request is sent.
                showAlert_Dialog(context, context.getString(R.string.something_wrong), context.getString(R.string.check_internet_try_later), false)
            }
        }else{
            // The code 672 is both stored in DataHolder and used as the request code.
            // onActivityResult's 672 branch replays the like.
            DataHolder.setData(672)
            context.startActivityForResult(Intent(context, VideoLogin::class.java), 672)
        }
    }


    /**
     * Opens the comment screen for the video when signed in; otherwise starts VideoLogin with 671
     * so the comment can be replayed.
     */
    private fun doCommentResult(actionHelp: VideoOnly.Video, position: Int){
        RactionHelp = actionHelp
        Rposition = position
        val regId = Utils(context).regIdVdo
        if (regId == null || regId != 0) {
            val commentIntent = Intent()
            // Explicit component, so only CommentActivity in this app receives the intent.
            commentIntent.setComponent(ComponentName(context, CommentActivity::class.java))
            commentIntent.putExtra("generalInfoId", actionHelp.id)
            commentIntent.putExtra("whereFrom", whereFrom)
            // The position extra is always 0, not the row's index.
            commentIntent.putExtra("position", 0)
            context.startActivity(commentIntent)
        }else{
            // 671 marks a comment attempt, in the same way 672 marks a like.
            DataHolder.setData(671)
            context.startActivityForResult(Intent(context, VideoLogin::class.java), 671)
        }
    }

    /**
     * The host activity must forward its result here. The branch is chosen by resultCode, not
     * requestCode: 671 replays the stored comment, 672 replays the stored like, and any other
     * value is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(resultCode){
            671->{
                doComment(RactionHelp, Rposition)
            }
            672->{
                doLike(RactionHelp, Rposition, RimgLike, RtxtLike)
            }
        }
    }
    
    
    /**
     * Gets the row's like views along with the item, so the host can update the like state on a
     * row click.
     */
    interface OnItemClickListener {
        fun onItemClick(positon: Int, item: VideoOnly.Video, view: View?, imgLike: ImageView, txtLike: TextView)
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values and
     * listeners.
     */
    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var playerview: PlayerView
       var viewHeader: View
       var user_layout: LinearLayout
       var txtUserFullName: TextView
       var imgUser: CircleImageView
       var imgClose: ImageView
       var imgMore: ImageView
       var linearLike: LinearLayout
       var imgLike: ImageView
        var txtLike: TextView
        var linearWhatsApp: LinearLayout
        var imgWhatsApp: ImageView
        var linearAllShare: LinearLayout
        var imgShare: ImageView
        var linearDownload: LinearLayout
        var imgViewDownload: ImageView
        var img_done: ImageView
        var video_prog: CircleProgressBar
        var linearComment: LinearLayout
        var imgComment: ImageView
        var txtComment: TextView
        var captionlayout: LinearLayout
        var txtCaption: TextView
        var videoThumb: ImageView

        init {
            playerview = view.findViewById(R.id.playerview)
            viewHeader = view.findViewById(R.id.viewHeader)
            user_layout = view.findViewById(R.id.user_layout)
            txtUserFullName = view.findViewById(R.id.txtUserFullName)
            imgUser = view.findViewById(R.id.imgUser)
            imgClose = view.findViewById(R.id.imgClose)
            imgMore = view.findViewById(R.id.imgMore)
            linearLike = view.findViewById(R.id.linearLike)
            imgLike = view.findViewById(R.id.imgLike)
            txtLike = view.findViewById(R.id.txtLike)
            linearWhatsApp = view.findViewById(R.id.linearWhatsApp)
            imgWhatsApp = view.findViewById(R.id.imgWhatsApp)
            linearAllShare = view.findViewById(R.id.linearAllShare)
            imgShare = view.findViewById(R.id.imgShare)
            linearDownload = view.findViewById(R.id.linearDownload)
            imgViewDownload = view.findViewById(R.id.imgViewDownload)
            img_done = view.findViewById(R.id.img_done)
            video_prog = view.findViewById(R.id.video_prog)
            linearComment = view.findViewById(R.id.linearComment)
            imgComment = view.findViewById(R.id.imgComment)
            txtComment = view.findViewById(R.id.txtComment)
            captionlayout = view.findViewById(R.id.captionlayout)
            txtCaption = view.findViewById(R.id.txtCaption)
            // The poster image has the layout id video_preview.
            videoThumb = view.findViewById(R.id.video_preview)
        }

        /**
         * Called on every bind, so the click listeners always carry the current position and item.
         */
        fun bind(postion: Int, item: VideoOnly.Video, listener: OnItemClickListener) {
            itemView.setOnClickListener(BindItemClickListener( listener, postion, item))
            imgClose.setOnClickListener(BindCloseClickListener(listener, postion, item))
        }

        private inner class BindCloseClickListener(val listener: OnItemClickListener, var postion: Int, val item: VideoOnly.Video) : View.OnClickListener {
            /**
             * The close button finishes the page through the activity's back handling, whatever
             * row it is in.
             */
            override fun onClick(v: View) {
                (context as Activity).onBackPressed()
            }
        }

        private inner class BindItemClickListener(val listener: OnItemClickListener, var postion: Int, val item: VideoOnly.Video) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onItemClick(postion, item, v, imgLike, txtLike)
            }
        }
    }
    
    /**
     * Flips the stored state and changes the count by one. For example, likes 5 with like true
     * becomes 5 + 1 = 6. The position must still index the same item that the view shows.
     */
    fun setLike(position: Int, like:Boolean){
        dataList[position].isLike = like
        if(like){
            dataList[position].likes = dataList[position].likes+1
        }else{
            dataList[position].likes = dataList[position].likes-1
        }
    }

    /**
     * Only whereFrom 0 or 1 opens the uploader's post list; any other value only writes a log
     * line.
     */
    fun userRedirectUser(actionHelp: VideoOnly.Video) {
        if (whereFrom == 0 || whereFrom == 1) {
            Log.e("ssss", "sssssssss")
            val intent = Intent(context, UserPostActivity::class.java)
            intent.putExtra("categoryId", 0)
            intent.putExtra("categoryImage", actionHelp.userImage)
            intent.putExtra("categoryName", actionHelp.userName)
            intent.putExtra("uploadedBy", actionHelp.uploadedBy)
            intent.putExtra("whereFrom", 0)
            // REORDER_TO_FRONT brings a running UserPostActivity to the front instead of starting
            // another copy.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        } else {
            Log.e("ssss", "eeeeeeeeeeeeeeeeeeee")
        }
    }


    /**
     * Callers pass the same name as both FileName and fileName. The first locates the local file,
     * and the second and data1 are handed to the download if the file is missing.
     */
    fun sharemsg(FileName: String, video_prog: CircleProgressBar, imgViewDownload: ImageView, img_done: ImageView, linearDownload: LinearLayout, fileName: String, data1:String, caption:String) {

        // A null launch intent means WhatsApp is not installed, and the generic share branch is
        // used.
        val isWhatsappInstalled = context.packageManager.getLaunchIntentForPackage("com.whatsapp")
        val shareBody = context.getString(R.string.download_app_status_daily)+"\n"
        val fool = context.getString(R.string.download_app_status_daily_add)+"\n"
        var link =  Utils(context).baseDomain()+"downloadapp.html"
        var shareMsg = ""
        // With an empty caption the text is the promo line, the download link and the added line,
        // separated by blank lines. A non-empty caption goes in front of all of that.
        if(caption.length == 0){
            shareMsg = shareBody +" \n\n"+ link + "\n\n" + fool
        }else{
            shareMsg = caption+" \n\n"+shareBody +" \n\n"+ link + "\n\n" + fool
        }





        // Without storage permission, the request is shown with request code 1 and the method
        // returns. The user has to tap again after granting it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1)
            return
        }

        // The two branches differ only in setPackage, which sends the intent straight to WhatsApp.
        if (isWhatsappInstalled != null) {
            val f = File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.app_name), FileName)
            if (f.exists()) {
                kamaoListner?.kmaijLo()
                // The URI comes from FileProvider under the authority packageName + ".provider",
                // so the receiving app reads the file through this app's content URI.
                val theAppsStringUri = FileProvider.getUriForFile(context, context.packageName + ".provider", f)
                val sharingIntent = Intent()
                sharingIntent.setAction(Intent.ACTION_SEND)
                sharingIntent.setPackage("com.whatsapp")
                sharingIntent.setType(type)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
                sharingIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
                sharingIntent.putExtra(Intent.EXTRA_STREAM, theAppsStringUri)
                context.startActivity(sharingIntent)
            } else {
                 // Downloads the file, then share mode 1 calls sharemsg again; this time it finds
                 // the file and shares it.
                 downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        } else {
            val f = File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.app_name), FileName)
            if (f.exists()) {
                kamaoListner?.kmaijLo()
                val theAppsStringUri = FileProvider.getUriForFile(context, context.packageName + ".provider", f)
                val sharingIntent = Intent()
                sharingIntent.setAction(Intent.ACTION_SEND)
                sharingIntent.setType(type)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
                sharingIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
                sharingIntent.putExtra(Intent.EXTRA_STREAM, theAppsStringUri)
                context.startActivity(sharingIntent)
            } else {
                 downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 1)
            }
        }
    }

    /**
     * Same flow as sharemsg but with no target package, so the system lets the user pick any app
     * that takes this type.
     */
    fun sharemsgALL(FileName: String, video_prog: CircleProgressBar, imgViewDownload: ImageView, img_done: ImageView, linearDownload: LinearLayout, fileName: String,  data1:String, caption:String) {

        val shareBody = context.getString(R.string.download_app_status_daily)+"\n"
        val fool = context.getString(R.string.download_app_status_daily_add)+"\n"
        var link =  Utils(context).baseDomain()+"downloadapp.html"
        var shareMsg = ""
        if(caption.length == 0){
            shareMsg = shareBody +" \n\n"+ link + "\n\n" + fool
        }else{
            shareMsg = caption+" \n\n"+shareBody +" \n\n"+ link + "\n\n" + fool
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1)
            return
        }


        val f = File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.app_name), FileName)
        if (f.exists()) {
            kamaoListner?.kmaijLo()
            val theAppsStringUri = FileProvider.getUriForFile(context, context.packageName + ".provider", f)
            val sharingIntent = Intent()
            sharingIntent.setAction(Intent.ACTION_SEND)
            sharingIntent.setType(type)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
            sharingIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_STREAM, theAppsStringUri)
            context.startActivity(sharingIntent)
        } else {
             // Mode 2 makes the completed download call sharemsgALL again.
             downLoadFileAndShare(video_prog, imgViewDownload, img_done, linearDownload, fileName, data1, caption, 2)
        }

    }


    /**
     * Downloads the watermarked video into the app folder and moves the row from the download icon
     * to the progress ring to the done icon. An existing file only refreshes the icons.
     */
    fun downLoadFile(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String) {
        // Starting values handed to the progress listener, which keeps its own copies.
        var prog: Float ?=null
        var progsss: Long =0
        var total: Long = 0

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1)
            return
        }

        val f = File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.app_name), FileName)
        if (f.exists()) {
            video_prog.setVisibility(View.GONE)
            img_done.setVisibility(View.VISIBLE)
            img_dw.setVisibility(View.GONE)
            rl_down.setClickable(false)
        } else {
            // Runs the optional callback before the transfer begins.
            kamaoListner?.kmaijLo()
            val Foldername = File(Environment.getExternalStorageDirectory().toString() + "/" + context.resources.getString(R.string.app_name))
            // The source URL arrives in the videoThumb parameter; the row passes videoUrlWaterMark
            // there.
            AndroidNetworking.download(videoThumb, Foldername.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(FileDownloadProgressListener( img_dw, video_prog, img_done, prog, progsss, total))
                .startDownload(object : DownloadListener {
                    // After completion, the file is passed to the media scanner so galleries list
                    // it. The row then shows done, and all of this app's notifications are
                    // cancelled.
                    override fun onDownloadComplete() {
                        val imgPath = File(Foldername.getAbsolutePath(), FileName)
                        val uri = imgPath.absolutePath
                        CommonUtils.scanFileRefreshGAllery(uri,context)
                        video_prog.setVisibility(View.GONE)
                        img_done.setVisibility(View.VISIBLE)
                        img_dw.setVisibility(View.GONE)
                        rl_down.setClickable(false)
                        NotificationManagerCompat.from(context).cancelAll()
                    }

                    // On a download error the partial file is removed and the row is reset to
                    // allow a retry.
                    override fun onError(error: ANError) {
                        File(Foldername, FileName).delete()
                        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                        showAlert_Dialog(context, context.getString(R.string.something_wrong), context.getString(R.string.check_internet_try_later), false)
                    }
                })
        }
    }

    /**
     * Same download as downLoadFile, followed by a share chosen by shareMode. The callback is not
     * run before this download, because the share method it calls on completion runs it. If the
     * file exists by the time this runs, only the icons update and no share starts.
     */
    fun downLoadFileAndShare(video_prog: CircleProgressBar, img_dw: ImageView, img_done: ImageView, rl_down: LinearLayout, FileName: String, videoThumb: String, caption: String, shareMode: Int){
        var prog: Float ?=null
        var progsss: Long =0
        var total: Long = 0

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1)
            return
        }

        val f = File(Environment.getExternalStorageDirectory().toString() + "/" + context.getResources().getString(R.string.app_name), FileName)
        if (f.exists()) {
            video_prog.setVisibility(View.GONE)
            img_done.setVisibility(View.VISIBLE)
            img_dw.setVisibility(View.GONE)
            rl_down.setClickable(false)
        } else {
            val Foldername = File(Environment.getExternalStorageDirectory().toString() + "/" + context.resources.getString(R.string.app_name))
            AndroidNetworking.download(videoThumb, Foldername.absolutePath, FileName)
                .setTag("downloadTest")
                .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(FileDownloadAndShareProgressListener( img_dw, video_prog, img_done, prog, progsss, total))
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        val imgPath = File(Foldername.getAbsolutePath(), FileName)
                        val uri = imgPath.absolutePath
                        CommonUtils.scanFileRefreshGAllery(uri, context)
                        video_prog.setVisibility(View.GONE)
                        img_done.setVisibility(View.VISIBLE)
                        img_dw.setVisibility(View.GONE)
                        rl_down.setClickable(false)
                        NotificationManagerCompat.from(context).cancelAll()
                        // 1 re-runs sharemsg, 2 re-runs sharemsgALL, and any other value only
                        // downloads.
                        when(shareMode){
                            1->{
                                sharemsg(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                            }
                            2->{
                                sharemsgALL(FileName, video_prog, img_dw, img_done, rl_down, FileName, videoThumb, caption)
                            }
                        }
                    }

                    override fun onError(error: ANError) {
                        File(Foldername, FileName).delete()
                        resetDownloadRow(video_prog, img_done, img_dw, rl_down)
                        showAlert_Dialog(context, context.getString(R.string.something_wrong), context.getString(R.string.check_internet_try_later), false)
                    }
                })
        }
    }


    /**
     * Shows a popup with one Report item, anchored on view. setSticky(false) closes the popup once
     * the item is picked.
     */
    fun showAlert_DialogReport(context: Context?, title: String, message: String, actionHelp: VideoOnly.Video, view: View) {
        QuickAction.setDefaultTextColor(Color.BLACK)
        val actionItem1 = ActionItem(1, "Report", R.drawable.ic_report_black_24dp)
        actionItem1.setSticky(false)
        val quickAction1 = QuickAction(context!!, QuickAction.VERTICAL)
        quickAction1.addActionItem(actionItem1)
        quickAction1.setOnActionItemClickListener(ReportItemClickListener(context, actionHelp))
        quickAction1.show(view)
    }
    /**
     * Shows a titled message with a single OK button; touching outside does not close it.
     */
    fun showAlert_Dialog(context: Context?, title: String, message: String, status: Boolean?) {

        val positiveButton: String = context!!.getString(R.string.okay)
        val dialog = CommonDialog(context, title, message, null, positiveButton, true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // Both buttons only dismiss the dialog.
        dialog.setListener(DialogButtonClickListener(dialog))
        val window = dialog.window
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    // Shows the full thumbnail once it has loaded over the blurred preview
    private inner class BlurThumbRequestListener(val holder: CustomViewHolder) : RequestListener<Drawable> {
        /**
         * Returning false lets Glide handle the failure in its usual way.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        /**
         * The request was submitted without a view target, so the drawable is put in place here.
         * Returning false keeps Glide's own target notified as well.
         */
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            holder.videoThumb.setImageDrawable(resource)
            return false
        }
    }

    /**
     * Both callbacks return false, so Glide loads into the view exactly as it would without a
     * listener.
     */
    private inner class ThumbRequestListener : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    /**
     * Holds the row and the item so the click downloads that item into that row's views.
     */
    private inner class DownloadClickListener(val holder: CustomViewHolder, val fileName: String, val item: VideoOnly.Video) : View.OnClickListener {
        override fun onClick(v: View) {
            downLoadFile(holder.video_prog, holder.imgViewDownload, holder.img_done, holder.linearDownload, fileName, item.videoUrlWaterMark)
        }
    }

    /**
     * Progress is bytesDownloaded * 100 / totalBytes. For example, 5,242,880 of 20,971,520 bytes
     * gives 25.0. Each callback hides both icons and shows the ring.
     */
    private inner class FileDownloadProgressListener(val img_dw: ImageView, val video_prog: CircleProgressBar, val img_done: ImageView, var prog: Float?, var progsss: Long, var total: Long) : DownloadProgressListener {
        override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
            progsss = bytesDownloaded
            total = totalBytes
            prog = bytesDownloaded * 100f / totalBytes
            img_dw.setVisibility(View.GONE)
            img_done.setVisibility(View.GONE)
            video_prog.setVisibility(View.VISIBLE)
            video_prog.setProgress(prog!!)
        }
    }

    /**
     * Same progress math and icon changes as FileDownloadProgressListener, used for the
     * download-then-share flow.
     */
    private inner class FileDownloadAndShareProgressListener(val img_dw: ImageView, val video_prog: CircleProgressBar, val img_done: ImageView, var prog: Float?, var progsss: Long, var total: Long) : DownloadProgressListener {
        override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
            progsss = bytesDownloaded
            total = totalBytes
            prog = bytesDownloaded * 100f / totalBytes
            img_dw.setVisibility(View.GONE)
            img_done.setVisibility(View.GONE)
            video_prog.setVisibility(View.VISIBLE)
            video_prog.setProgress(prog!!)
        }
    }

    /**
     * Picking Report only shows a feedback toast; no request is sent.
     */
    private class ReportItemClickListener(val context: Context, val actionHelp: VideoOnly.Video) : QuickAction.OnActionItemClickListener {
        override fun onItemClick(item: ActionItem?) {
            Toast.makeText(context, context.getString(R.string.givefeedbk), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Used by showAlert_Dialog so either dialog button closes it.
     */
    private class DialogButtonClickListener(val dialog: CommonDialog) : CommonDialog.OnButtonClick {
        override fun onPositiveButtonClick() {
            dialog.dismiss()
        }

        override fun onNegativeButtonClick() {
            dialog.dismiss()
        }
    }

    /**
     * Single callback set through setKamaoListaner and run before shares of existing files and
     * before plain downloads.
     */
    interface KamaoListaner {
        fun kmaijLo()
    }

}
