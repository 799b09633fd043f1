/*
 * Each prepare throws away any old player and builds a new ExoPlayer on the main looper for jzvd's
 * current URL, so listener callbacks and the buffer poll run on the main thread. Player events
 * become jzvd calls: first readiness becomes onPrepared, the end becomes onCompletion and a seek
 * becomes onSeekComplete. The texture in SAVED_SURFACE outlives its view and is given back to
 * later texture views. Control calls do nothing while there is no player.
 */
package com.peltevex.app.CustomMedia;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * A JZ media engine on ExoPlayer: plays jzvd's current URL (http or a local path) and reports the
 * player's states to jzvd on the main thread. The surface is kept in SAVED_SURFACE as in JZ's
 * JZMediaSystem.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {

    private ExoPlayer player;
    /**
     * Whether onPrepared was already sent for this player, so a later return to READY after
     * buffering or a seek doesn't send it again.
     */
    private boolean prepared;
    private Runnable bufferUpdate;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releasing first stops any older player and its buffer poll before new ones replace them.
        release();
        handler = new Handler(Looper.getMainLooper());
        mMediaHandler = handler;
        String url = jzvd.jzDataSource.getCurrentUrl().toString();
        // A path such as /sdcard/a.mp4 becomes a file URI; anything else is parsed as a URI as it
        // stands.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        player = new ExoPlayer.Builder(jzvd.getContext()).setLooper(Looper.getMainLooper()).build();
        player.addListener(this);
        player.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setMediaItem(MediaItem.fromUri(uri));
        // Without a saved texture the player starts with no surface; onSurfaceTextureAvailable
        // saves one and prepares again.
        if (SAVED_SURFACE != null) player.setVideoSurface(new Surface(SAVED_SURFACE));
        prepared = false;
        player.prepare();
        player.setPlayWhenReady(true);
        bufferUpdate = new Runnable() {
            @Override
            public void run() {
                if (player == null) return;
                jzvd.setBufferProgress(player.getBufferedPercentage());
                // Polls every 300 ms until the buffer reports 100 percent, then stops
                // rescheduling.
                if (player.getBufferedPercentage() < 100) handler.postDelayed(this, 300);
            }
        };
        handler.post(bufferUpdate);
    }

    @Override
    public void start() {
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // Playing means wanting to play and being READY, so buffering or ended both count as not
        // playing.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo(time);
    }

    @Override
    public void release() {
        if (player != null) {
            handler.removeCallbacks(bufferUpdate);
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The player has a single volume, so left and right are averaged: 1.0 and 0.0 give 0.5.
        if (player != null) player.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) player.setVideoSurface(surface);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // jzvd gets 1000 as the first value and the player's errorCode as the second.
        jzvd.onError(1000, error.errorCode);
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        jzvd.onVideoSizeChanged(size.width, size.height);
    }

    @Override
    public void onRenderedFirstFrame() {
        // Sent as the platform MediaPlayer's rendering-start info code when the first frame is
        // drawn.
        jzvd.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Only a seek counts; repeats and other jumps in position are not passed on.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) jzvd.onSeekComplete();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            // A later texture view is given the saved texture, so the video keeps its surface
            // across view changes.
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps the texture from being released with the view, so SAVED_SURFACE
        // stays usable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
