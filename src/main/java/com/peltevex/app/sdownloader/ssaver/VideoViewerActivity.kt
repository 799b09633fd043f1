package com.peltevex.app.sdownloader.ssaver

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.peltevex.app.R

import java.util.Locale
import java.util.concurrent.TimeUnit

class VideoViewerActivity : AppCompatActivity() {

    /**
     * Does the actual playback and drawing; the separate mediaPlayer below is only read for the
     * clip length and is released in onDestroy.
     */
    internal lateinit var video: VideoView
    internal var mediaPlayer:MediaPlayer? = null
    /**
     * Clip length in milliseconds, used as the seek bar maximum and as the right half of the
     * duration label; stays 0 when getVideoDuration cannot read it.
     */
    internal var maxDuration:Int = 0
    internal lateinit var maxDurationText:String

    internal lateinit var rootlayout:RelativeLayout
    internal lateinit var mediaOptions:LinearLayout
    internal lateinit var playPauseLayout:RelativeLayout
    internal lateinit var playCenterIcon:RelativeLayout
    internal lateinit var playPauseIcon:AppCompatImageView
    internal lateinit var duration:TextView
    internal lateinit var seekBar:SeekBar
    internal lateinit var mediaPath:String
    internal lateinit var mToolbar:Toolbar

    internal lateinit var mContext:Context
    internal lateinit var mActivity:Activity

    /**
     * Playback position in milliseconds shared by the seek bar listener, the polling runnable and
     * playVideo, which always seeks here before starting, so pausing and resuming continue from
     * the last recorded point.
     */
    internal var seekPosition:Int = 0

    internal lateinit var inComingSource:String

    /**
     * True while the control bar and action bar are shown; toggleOptions flips it on every tap of
     * the video or root layout.
     */
    internal var isUp = true




    /**
     * Any exception yields 0; for example, if MediaPlayer.create returned null, the !! throws and
     * the catch turns it into a zero length.
     */
    private fun getVideoDuration(): Long {
        return try {
            mediaPlayer!!.duration.toLong()
        } catch (e: Exception) {
            0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_viewer)
        mActivity = this
        mContext = applicationContext

        mToolbar = this.findViewById(R.id.toolbar)
        rootlayout = this.findViewById(R.id.rootlayout)
        video = this.findViewById(R.id.video)
        mediaOptions = this.findViewById(R.id.media_options)
        playPauseLayout = this.findViewById(R.id.play_pause)
        playPauseIcon = this.findViewById(R.id.play_pause_icon)
        seekBar = this.findViewById(R.id.seekbar)
        duration = this.findViewById(R.id.duration)
        playCenterIcon = this.findViewById(R.id.play_center)
        setSupportActionBar(mToolbar)
        // The launching intent must carry a "media_path" extra, otherwise the !! throws and the
        // activity fails during creation.
        mediaPath = intent.getStringExtra("media_path")!!
        inComingSource = "fragment_type_videos"
        try {
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.title = null
            }
        } catch (ignored: Exception) {
        }
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer = MediaPlayer.create(this, Uri.parse(mediaPath))
        maxDuration = getVideoDuration().toInt()

        // For example, a 125000 ms clip becomes "2:05".
        maxDurationText = formatVideoDuration(maxDuration.toLong())
        seekBar.setMax(maxDuration)
        var durationText = formatVideoDuration(0)
        updateDurationText(durationText, maxDurationText)
        // Playback starts 100 ms into the clip rather than at zero.
        seekPosition = 100
        if (inComingSource != "fragment_type_gif") {
            initListeners()
        }
        video.setVideoPath(mediaPath)
        if (inComingSource == "fragment_type_gif") {
            mediaOptions.visibility = View.INVISIBLE
        } else {
            initVideo()
        }
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar)
    }


    private fun hideCenterPlayIcon() {
        playCenterIcon.visibility = View.GONE
    }

    private fun showCenterPlayIcon() {
        if (inComingSource != "fragment_type_gif") {
            playCenterIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Seeks to the saved position and pauses before playVideo starts it, so onResume restarts from
     * wherever seekPosition was left.
     */
    private fun initVideo() {
        if (inComingSource == "fragment_type_gif") {
            playVideo()
            return
        }
        video.seekTo(seekPosition)
        video.pause()
        playVideo()
    }

    /**
     * Produces text such as "0:42/2:05", elapsed time over total length.
     */
    private fun updateDurationText(fixedDuration: String, totalDuration: String) {
        duration.text = "$fixedDuration/$totalDuration"
    }

    private fun initListeners() {
        // On completion the position is reset to 100 ms, so the next play starts near the
        // beginning instead of at the end.
        video.setOnCompletionListener {
            seekPosition = 100
            if (inComingSource == "fragment_type_gif") {
                playVideo()
            } else {
                pauseVideo()
            }
        }

        // The empty listener makes the control bar clickable, so taps on it are handled here and
        // do not reach rootlayout to toggle the controls.
        mediaOptions.setOnClickListener {
        }
        rootlayout.setOnClickListener {
            toggleOptions()
        }
        video.setOnClickListener {
            toggleOptions()
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // b is true only for user drags; progress set by mUpdateSeekbar arrives with b
                // false, so polling never triggers a seek back into the video.
                if (b) {
                    seekPosition = i
                    video.seekTo(seekPosition)
                    updateDurationText(formatVideoDuration(seekPosition.toLong()), maxDurationText)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        playPauseLayout.setOnClickListener {
            toggleVideo()
        }

        playCenterIcon.setOnClickListener {
            playVideo()
        }
    }

    private fun toggleVideo() {
        if (video.isPlaying) {
            pauseVideo()
        } else {
            playVideo()
        }
    }

    /**
     * Stopping the runnable freezes seekPosition at its last polled value, which playVideo later
     * seeks to.
     */
    private fun pauseVideo() {
        video.pause()
        playPauseIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_video_media_play))
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar)
        showCenterPlayIcon()
    }

    /**
     * Posting with zero delay runs the first progress update on the next pass of the main message
     * loop, then it repeats every second.
     */
    private fun playVideo() {
        video.seekTo(seekPosition)
        video.start()
        playPauseIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_video_media_pause))
        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0)
        hideCenterPlayIcon()
    }

    /**
     * Created during construction on the main thread, so it uses the main looper and the runnable
     * can touch views directly.
     */
    private val mSeekbarUpdateHandler = Handler()
    private val mUpdateSeekbar = object : Runnable {
        override fun run() {
            // Copies the live position into seekPosition and the seek bar, then reposts itself
            // every 1000 ms until removeCallbacks stops it.
            seekPosition = video.currentPosition
            seekBar.progress = seekPosition
            updateDurationText(formatVideoDuration(seekPosition.toLong()), maxDurationText)
            mSeekbarUpdateHandler.postDelayed(this, 1000)
        }
    }

    /**
     * supportActionBar is asserted non-null here; this relies on the toolbar set in onCreate.
     */
    private fun toggleOptions() {
        if (isUp) {
            isUp = false
            slideDown(mediaOptions)
            supportActionBar!!.hide()
        } else {
            isUp = true
            slideUp(mediaOptions)
            supportActionBar!!.show()
        }
    }

    /**
     * Only the home arrow is handled, going back; every item is reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    /**
     * Moves the view from one view height below its place up to its place; fillAfter keeps the
     * final position after 250 ms.
     */
    fun slideUp(view: View) {
        view.visibility = View.VISIBLE
        val animate = TranslateAnimation(
            0F,  // fromXDelta
            0F,  // toXDelta
            view.height.toFloat(),  // fromYDelta
            0F // toYDelta
        )
        animate.duration = 250
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    /**
     * Only the drawing moves down by the view's height; its visibility and layout position stay
     * unchanged.
     */
    fun slideDown(view: View) {
        val animate = TranslateAnimation(
            0F,
            0F,
            0F,
            view.height.toFloat()
        )
        animate.duration = 250
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    /**
     * Minutes are not capped and seconds are the remainder; for example, 3725000 ms is 62 minutes
     * and 3725 − 3720 = 5 seconds, giving "62:05", with no hours field.
     */
    private fun formatVideoDuration(millis: Long): String {
        return String.format(
            Locale.getDefault(),
            "%d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millis),
            TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        )
    }

    /**
     * Releases the duration-only player and stops polling; any exception during cleanup is
     * swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Pausing here stops polling while the activity is hidden; onResume then calls initVideo,
     * which starts playback again automatically.
     */
    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        initVideo()
    }
}
