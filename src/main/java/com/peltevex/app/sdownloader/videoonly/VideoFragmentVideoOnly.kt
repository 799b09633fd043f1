/*
 * A page is either a native-ad page or a video page, chosen once in onCreateView. On a video page,
 * onResume posts a task that starts playback, and playVideo builds a single ExoPlayer bound to the
 * TextureView. onPause releases that player, so a page never holds one while off screen. The
 * download and share buttons both go through download, which reuses an existing file or fetches
 * the watermarked URL, then marks the page done and, if asked, shares the file through
 * FileProvider.
 */
package com.peltevex.app.sdownloader.videoonly

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.peltevex.app.R
import com.peltevex.app.sdownloader.model.VideoOnly
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.view.CircleProgressBar
import com.peltevex.app.sdownloader.viewpager.ViewPagerFragment
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.GlideApp
import com.peltevex.app.utils.Utils
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.simplemobiletools.commons.extensions.onGlobalLayout
import java.io.File
import kotlin.jvm.internal.Ref

/** Holds the fragment for OnCreateViewLambda10Task. */
class OnCreateViewLambda10(val fragment: VideoFragmentVideoOnly)

/** One page of FullVideoActivityVideoOnly: a video on a TextureView, or a native ad ("showit"). */
class VideoFragmentVideoOnly : ViewPagerFragment() {
    /**
     * onResume reads autoplayVideos; when it is false, playback is not posted on resume.
     */
    class Config(var autoplayVideos: Boolean = true, var openVideosOnSeparateScreen: Boolean = false)

    var mActivity: Activity? = null
    lateinit var mView: View
    var videoRelative: View? = null
    var nativeRelative: View? = null
    var native_ad_containerG: View? = null
    /**
     * When true, the native ad is loaded and playback is never posted on resume.
     */
    var showIt = false
    /**
     * True only between onResume and onPause; playVideo returns early while it is false.
     */
    var mIsFragmentVisible = false
    var mConfig: Config? = Config()
    private lateinit var medium: VideoOnly.Video
    /**
     * Non-null only while a playback session exists; onPause releases and clears it, so the next
     * playVideo builds a new player.
     */
    private var player: ExoPlayer? = null
    /**
     * Set by the ad loader's callback; showNatAdG does nothing while it is still null.
     */
    private var nativeAdG: UnifiedNativeAd? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be an Activity, or this cast fails.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The arguments must hold a Serializable VideoOnly.Video under "medium". A missing
        // "showit" reads as false, which makes this a video page.
        medium = requireArguments().getSerializable("medium") as VideoOnly.Video
        showIt = requireArguments().getBoolean("showit")
        mView = inflater.inflate(R.layout.pager_item_videoonly, container, false)
        videoRelative = mView.findViewById(R.id.videoRelative)
        nativeRelative = mView.findViewById(R.id.nativeRelative)
        native_ad_containerG = mView.findViewById(R.id.native_ad_containerG)
        GlideApp.with(this).load(medium.thumbUrl).listener(PreviewImageListener(mView, this)).into(mView.findViewById<ImageView>(R.id.video_preview))
        mView.findViewById<TextureView>(R.id.video_surface).setOnClickListener { listener?.fragmentClicked() }
        val imgDw = mView.findViewById<ImageView>(R.id.img_dw)
        val videoProg = mView.findViewById<CircleProgressBar>(R.id.video_prog)
        val imgDone = mView.findViewById<ImageView>(R.id.img_done)
        // Both buttons share one download path; the last argument only decides whether the saved
        // file is then shared.
        mView.findViewById<View>(R.id.rl_down).setOnClickListener { download(imgDw, videoProg, imgDone, false) }
        mView.findViewById<View>(R.id.rl_share).setOnClickListener { download(imgDw, videoProg, imgDone, true) }
        if (showIt) {
            loadNatAdG()
        } else {
            // Video pages hide the ad area and pass the surface's layout callback to
            // NatAdAutoplay.
            nativeRelative!!.beGone()
            mView.findViewById<TextureView>(R.id.video_surface).onGlobalLayout(NatAdAutoplay(this))
        }
        return mView
    }

    private fun loadNatAdG() {
        // The ad unit id comes from Utils; loading only stores the ad, and showNatAdG is what puts
        // it on screen.
        AdLoader.Builder(requireActivity(), Utils(requireActivity()).nadIdPlayer())
            .forUnifiedNativeAd { ad -> nativeAdG = ad }
            .withAdListener(GoogleNativeAdListener(this)).build()
            .loadAd(AdRequest.Builder().build())
    }

    fun showNatAdG() {
        val ad = nativeAdG ?: return
        val adView = layoutInflater.inflate(R.layout.native_single_gad_unified, null) as UnifiedNativeAdView
        // The headline view is registered on the ad view before setNativeAd, so the ad SDK binds
        // the headline into it.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        (adView.headlineView as TextView).text = ad.headline
        // The container is emptied before the new view is added, so repeated calls do not stack ad
        // views.
        adView.setNativeAd(ad)
        (native_ad_containerG as FrameLayout).removeAllViews()
        (native_ad_containerG as FrameLayout).addView(adView)
        nativeRelative!!.beVisible()
    }

    override fun onResume() {
        super.onResume()
        mIsFragmentVisible = true
        // Posting delays the start until after the current main-thread message has finished.
        if (!showIt && mConfig!!.autoplayVideos) Handler().post(OnCreateViewLambda10Task(OnCreateViewLambda10(this)))
    }

    override fun onPause() {
        mIsFragmentVisible = false
        player?.release()
        player = null
        // mView is used only while the fragment still has a view.
        if (view != null) mView.findViewById<View>(R.id.video_preview).beVisible()
        super.onPause()
    }

    fun playVideo() {
        // Enforces one player at a time, only while visible and only with a view, so a second call
        // during playback does nothing.
        if (player != null || !mIsFragmentVisible || view == null) return
        val exo = ExoPlayer.Builder(requireContext()).build()
        player = exo
        exo.setVideoTextureView(mView.findViewById(R.id.video_surface))
        exo.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) mView.findViewById<View>(R.id.video_preview).beGone()
                if (state == Player.STATE_ENDED) {
                    // If the listener reports videoEnded as true, the pager moves on. Otherwise,
                    // or with no listener, seekTo(0) with playWhenReady still true replays the
                    // video.
                    if (listener?.videoEnded() == true) listener!!.goToNextItem() else exo.seekTo(0)
                }
            }
        })
        exo.setMediaItem(MediaItem.fromUri(medium.videoUrl))
        exo.prepare()
        exo.playWhenReady = true
    }

    /** Downloads the video to <external>/<app_name>/ with progress; then shares it when asked. */
    private fun download(imgDw: ImageView, videoProg: CircleProgressBar, imgDone: ImageView, share: Boolean) {
        val act = requireActivity()
        if (ActivityCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without write permission, the request is made and this tap ends; the user has to tap
            // again after granting.
            ActivityCompat.requestPermissions(act, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            return
        }
        val dir = File(Common.getAppPath(act))
        // The extension comes from the same watermarked URL that is downloaded, so the existence
        // check matches the file that was saved.
        val file = File(dir, Common.video + medium.id + Common.getfileExtension(medium.videoUrlWaterMark))
        // An existing file skips the network: the page goes straight to done and, when sharing,
        // the file is sent.
        if (file.exists()) {
            done(imgDw, videoProg, imgDone)
            if (share) share(file)
            return
        }
        // Ref holders give the progress listener mutable values; the start time is stamped before
        // the request begins.
        val startTime = Ref.LongRef().apply { element = System.currentTimeMillis() }
        val progress = Ref.ObjectRef<Float>()
        val request = AndroidNetworking.download(medium.videoUrlWaterMark, dir.absolutePath, file.name).setTag("downloadTest").build()
        request.setDownloadProgressListener(
            if (share) DownLoadFileAndShareListener(this, imgDw, videoProg, imgDone, progress, Ref.LongRef(), startTime)
            else DownLoadFileListener(this, imgDw, videoProg, imgDone, progress, Ref.LongRef(), startTime)
        ).startDownload(object : DownloadListener {
            override fun onDownloadComplete() {
                // The saved path goes to CommonUtils.scanFileRefreshGAllery first. Sharing is
                // skipped unless the fragment is still attached, because startActivity and
                // getString need a host.
                CommonUtils.scanFileRefreshGAllery(file.absolutePath, act)
                done(imgDw, videoProg, imgDone)
                if (share && isAdded) share(file)
            }

            override fun onError(anError: ANError) {
                // On failure, the progress ring is hidden and the download icon returns, so the
                // button can be tried again.
                videoProg.beGone()
                imgDw.beVisible()
            }
        })
    }

    private fun done(imgDw: ImageView, videoProg: CircleProgressBar, imgDone: ImageView) {
        videoProg.beGone()
        imgDw.beGone()
        imgDone.beVisible()
    }

    private fun share(file: File) {
        // The text is the two app strings around baseDomain + "downloadapp.html"; a non-empty
        // caption goes in front, separated by a blank line.
        val body = getString(R.string.download_app_status_daily) + " \n\n" + Utils(mActivity).baseDomain() + "downloadapp.html\n\n" +
            getString(R.string.download_app_status_daily_add) + "\n"
        // The FileProvider authority packageName + ".provider" must match a provider declared in
        // the manifest, or getUriForFile throws.
        val intent = Intent(Intent.ACTION_SEND).setType("video/*")
            .putExtra(Intent.EXTRA_TEXT, if (medium.caption.isEmpty()) body else medium.caption + " \n\n" + body)
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".provider", file))
        startActivity(intent)
    }
}
