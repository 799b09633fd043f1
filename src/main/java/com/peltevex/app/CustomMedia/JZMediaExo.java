package com.peltevex.app.CustomMedia;

import android.graphics.SurfaceTexture;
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

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * The JZ player's media engine on ExoPlayer: plays the data source's current URL (an http URL or
 * a bare local path) and reports to the player on the main thread, as JZMediaSystem does.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {

    private ExoPlayer exoPlayer;
    private final Runnable bufferTicker = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer != null) {
                jzvd.setBufferProgress(exoPlayer.getBufferedPercentage());
                handler.postDelayed(this, 300);
            }
        }
    };

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        release();
        handler = new Handler(Looper.getMainLooper());
        mMediaHandler = handler;
        exoPlayer = new ExoPlayer.Builder(jzvd.getContext()).build();
        exoPlayer.addListener(this);
        exoPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(jzvd.jzDataSource.getCurrentUrl().toString())));
        if (SAVED_SURFACE != null) {
            exoPlayer.setVideoSurface(new Surface(SAVED_SURFACE));
        }
        exoPlayer.prepare();
        handler.post(bufferTicker);
    }

    @Override
    public void start() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (exoPlayer != null && time != exoPlayer.getCurrentPosition()) {
            exoPlayer.seekTo(time);
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            handler.removeCallbacks(bufferTicker);
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
            SAVED_SURFACE = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (exoPlayer != null) exoPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        if (exoPlayer != null) exoPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
    }

    @Override
    public void setSurface(Surface surface) {
        if (exoPlayer != null) exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && jzvd.state != Jzvd.STATE_PLAYING && jzvd.state != Jzvd.STATE_PAUSE) {
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            jzvd.onSeekComplete();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        jzvd.onError(1000, error.errorCode);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSizeChanged(videoSize.width, videoSize.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
