/*
 * onCreateView reads the ActionHelp from "medium", wires the views and marks the page done if the
 * file already exists. Playback lives between onResume and onPause: mIsFragmentVisible gates
 * playVideo, which builds one ExoPlayer on the TextureView and reuses it across pause and resume,
 * and onPause releases it. The download row and the share button both run download. It skips the
 * network when the file exists, and otherwise fetches dataWatermark or data, updates the views
 * and, when asked, shares the file through FileProvider.
 */
package com.peltevex.app.sdownloader.viewpager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * One page of FullVideoActivity's pager: the video's thumbnail, inline playback with ExoPlayer while
 * the page is on screen, and download (or download then share) into the app's folder.
 */
class VideoFragment : ViewPagerFragment() {

    /**
     * openVideosOnSeparateScreen decides whether a page tap hands the video URL to the listener
     * instead of toggling playback.
     */
    class Config {
        var autoplayVideos = true
        var openVideosOnSeparateScreen = false
    }

    val mConfig = Config()
    var mIsFragmentVisible = false
    lateinit var mActivity: Activity
    lateinit var medium: ActionHelp
    /**
     * Null while no player exists; marked internal so other classes in the module can reach it.
     */
    internal var player: ExoPlayer? = null
    private lateinit var textureView: TextureView
    private lateinit var imgMainImage: ImageView
    private lateinit var imgPlay: ImageView
    private lateinit var imgViewDownload: ImageView
    private lateinit var imgDone: ImageView
    private lateinit var videoProg: CircleProgressBar
    private lateinit var linearDownload: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mActivity = requireActivity()
        medium = requireArguments().getSerializable("medium") as ActionHelp
        val view = inflater.inflate(R.layout.fragment_video_pager, container, false)
        textureView = view.findViewById(R.id.video_texture)
        imgMainImage = view.findViewById(R.id.imgMainImage)
        imgPlay = view.findViewById(R.id.imgVideo)
        imgViewDownload = view.findViewById(R.id.imgViewDownload)
        imgDone = view.findViewById(R.id.img_done)
        videoProg = view.findViewById(R.id.video_prog)
        linearDownload = view.findViewById(R.id.linearDownload)
        view.findViewById<TextView>(R.id.txtCaption).text = medium.caption
        GlideApp.with(this).load(medium.videoThumb).listener(CreateViewThumbnailListener1(view, this)).into(imgMainImage)
        // A page whose file was saved earlier opens already in the done state.
        if (File(folder(), fileName()).exists()) showDone()
        linearDownload.setOnClickListener { download(false) }
        view.findViewById<View>(R.id.linearAllShare).setOnClickListener { download(true) }
        // A tap always notifies the listener first, then either opens the video elsewhere or
        // toggles between play and pause.
        view.setOnClickListener {
            listener?.fragmentClicked()
            if (mConfig.openVideosOnSeparateScreen) listener?.launchViewVideoIntent(medium.data)
            else if (player?.isPlaying == true) pauseVideo() else playVideo()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        mIsFragmentVisible = true
        // The autoplay action is created and invoked at once, after mIsFragmentVisible has been
        // set to true.
        CreateViewAutoplayAction10(this)()
    }

    override fun onPause() {
        // Visibility is cleared before the release, so no later playVideo can start on a paused
        // page.
        mIsFragmentVisible = false
        releasePlayer()
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        OnConfigurationChangedAction()
    }

    fun playVideo() {
        if (!isAdded || !mIsFragmentVisible) return
        imgPlay.visibility = View.GONE
        // The player is built only once; later calls, such as after pauseVideo, only set
        // playWhenReady on the existing player.
        if (player == null) {
            // DefaultLoadControl takes four values in milliseconds: the minimum buffer, the
            // maximum buffer, the buffer needed to start playback, and the buffer needed after a
            // rebuffer.
            val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
                MIN_BUFFER_DURATION, MAX_BUFFER_DURATION, BUFFER_FOR_PLAYBACK, DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            ).build()
            val exo = ExoPlayer.Builder(mActivity).setLoadControl(loadControl).build()
            exo.setVideoTextureView(textureView)
            exo.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_READY) imgMainImage.visibility = View.GONE
                    // Loops unless the activity's slideshow takes the end over.
                    if (state == Player.STATE_ENDED && listener?.videoEnded() != true) exo.seekTo(0)
                }

                override fun onPlayerError(error: PlaybackException) {
                    imgMainImage.visibility = View.VISIBLE
                    imgPlay.visibility = View.VISIBLE
                }
            })
            exo.setMediaItem(MediaItem.fromUri(medium.data))
            exo.prepare()
            player = exo
        }
        player!!.playWhenReady = true
    }

    /**
     * Pausing keeps the player and its position, so the next playVideo continues from the same
     * point.
     */
    private fun pauseVideo() {
        player?.playWhenReady = false
        imgPlay.visibility = View.VISIBLE
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        // imgMainImage is lateinit; the check avoids an exception when the view was never created.
        if (this::imgMainImage.isInitialized) imgMainImage.visibility = View.VISIBLE
    }

    private fun folder() = File(Common.getAppPath(mActivity))

    /**
     * The extension always comes from medium.data, even when dataWatermark is what gets
     * downloaded, so onCreateView and download agree on the file name.
     */
    private fun fileName() = Common.video + medium.id + Common.getfileExtension(medium.data)

    private fun showDone() {
        videoProg.visibility = View.GONE
        imgViewDownload.visibility = View.GONE
        imgDone.visibility = View.VISIBLE
        linearDownload.isClickable = false
    }

    /** Saves the video as <app folder>/FILT<id>.<ext>; with share, then sends it to any app. */
    private fun download(share: Boolean) {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without permission, the request is made and this tap ends; the user taps again after
            // granting.
            ActivityCompat.requestPermissions(mActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val file = File(folder(), fileName())
        if (file.exists()) {
            if (share) shareFile(file) else showDone()
            return
        }
        // Ref holders are handed to the progress listener; the start time is stamped just before
        // the request.
        val progress = Ref.ObjectRef<Float?>()
        val elapsedTime = Ref.LongRef()
        val startTime = Ref.LongRef()
        startTime.element = System.currentTimeMillis()
        // Uses the watermarked URL when it is non-null, and the plain data URL otherwise.
        AndroidNetworking.download(medium.dataWatermark ?: medium.data, folder().absolutePath, fileName())
            .setTag("downloadTest")
            .setPriority(Priority.MEDIUM)
            .build()
            .setDownloadProgressListener(
                if (share) DownloadFileAndShareProgressListener(this, imgViewDownload, videoProg, imgDone, progress, elapsedTime, startTime)
                else DownloadFileProgressListener(this, imgViewDownload, videoProg, imgDone, progress, elapsedTime, startTime)
            )
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    // The scan call runs even if the page was detached in the meantime; view
                    // updates and sharing need an attached fragment, hence the isAdded check.
                    CommonUtils.scanFileRefreshGAllery(file.absolutePath, mActivity)
                    if (!isAdded) return
                    showDone()
                    if (share) shareFile(file)
                }

                override fun onError(anError: ANError) {
                    // On failure, the ring is hidden and the download icon restored, so the user
                    // can try again.
                    if (!isAdded) return
                    videoProg.visibility = View.GONE
                    imgViewDownload.visibility = View.VISIBLE
                }
            })
    }

    private fun shareFile(file: File) {
        // A null or empty caption gives the link alone; a caption of "Hi" gives "Hi \n\n" followed
        // by baseDomain and "downloadapp.html".
        val body = (if (medium.caption.isNullOrEmpty()) "" else medium.caption + " \n\n") + Utils(mActivity).baseDomain() + "downloadapp.html"
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        intent.putExtra(Intent.EXTRA_TEXT, body)
        // getUriForFile throws unless the authority packageName + ".provider" matches a provider
        // declared in the manifest.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity, mActivity.packageName + ".provider", file))
        startActivity(intent)
    }
}
