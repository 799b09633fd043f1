/*
 * Plays one media address through an ExoPlayer handed in from outside and reports player events to
 * a DpPlayerEventListener. newInstance stores the address in the arguments, and onCreate reads it
 * back. onViewCreated turns it into a progressive media source, binds the player to the layout's
 * PlayerView and starts playback. setPlayer must be called before the view is created, because
 * onViewCreated uses the player without a null check. The player is stopped and released on state
 * save, stop and view destruction; the field is then null and later release calls do nothing.
 */
package com.peltevex.app.sdownloader.dpplayer.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peltevex.app.R;
import com.peltevex.app.sdownloader.dpplayer.listener.DpPlayerEventListener;
import com.peltevex.app.sdownloader.dpplayer.util.$Precondition$Check;
import com.peltevex.app.sdownloader.utils.KTUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public final class DpPlayerFragment extends Fragment implements DpPlayerBaseFragment {

    /**
     * Argument key for the string that is later passed through KTUtils.originalURL and parsed as a
     * Uri for playback.
     */
    private static final String ARG_VIDEO_ID = "videoId";
    private PlayerView playerView;
    private SimpleExoPlayer simpleExoPlayer;
    private DpPlayerEventListener listener;
    private String playerState = "NONE";
    private String url;
    private DataSource.Factory factory;

    /**
     * Function to create a new instance of DpPlayerFragment
     *
     * @param videoId the videoId of the video
     * @return the new fragment
     */
    public static DpPlayerFragment newInstance(String videoId) {
        // Empty values are checked here as well as in DpPlayerView.initPlayer.
        $Precondition$Check.checkArgument(!TextUtils.isEmpty(videoId), "videoId cannot be null");
        DpPlayerFragment fragment = new DpPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_ID, videoId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The public no-argument constructor lets the fragment framework recreate the fragment, whose
     * input then comes only from the arguments bundle.
     */
    public DpPlayerFragment() {
    }

    @Override
    public void setPlayer(SimpleExoPlayer player) {
        simpleExoPlayer = player;
    }

    @Override
    public void setYouTubeEventListener(DpPlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Releases the player before state is saved, so playback is not carried into the restored
        // fragment.
        release();
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        // Falls back to an empty string if the key is absent.
        url = getArguments().getString(ARG_VIDEO_ID, "");
    }

    /**
     * Inflate the view for this Fragment
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return view
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dpplayer_youtube_fragmrnt_new, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = view.findViewById(R.id.player_view);
        if (playerView != null) {
            // onCued fires as soon as the view exists, before the source is prepared.
            if (listener != null)
                listener.onCued();

            try {
                playerView.hideController();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Builds a data source factory with an app_name-based user agent and a bandwidth
            // meter; it feeds the progressive source below.
            factory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), getContext().getString(R.string.app_name)), new DefaultBandwidthMeter.Builder(getContext()).build());

            KTUtils ktUtils = new KTUtils();
            String url3 = ktUtils.originalURL(url);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);


            // The source is built from url3, the converted form of the argument, not from the raw
            // value.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(Uri.parse(url3)));

            // Binds the view before prepare so the first frames render into it.
            playerView.setPlayer(simpleExoPlayer);

            simpleExoPlayer.setMediaSource(videoSource);
            simpleExoPlayer.prepare();
            try {
                playerView.hideController();
            } catch (Exception e) {
                e.printStackTrace();
            }

            playerView.setShowBuffering(1);
            // Playback begins by itself once the player reaches READY.
            simpleExoPlayer.setPlayWhenReady(true);

            simpleExoPlayer.addListener(new Player.Listener() {

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    Log.e("------>>>>>>>>", String.valueOf(playbackState));

                    if (playbackState == Player.STATE_READY) {
                        if (listener != null)
                            listener.onReady();


                    } else if (playbackState == Player.STATE_ENDED) {
                        if (listener != null)
                            listener.onStop(0, 1);
                    } else if (playbackState == Player.STATE_IDLE) {
                        if (listener != null)
                            listener.onPause(0);
                    } else {
                        if (listener != null)
                            listener.onPause(0);

                    }


                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Forwards the playback error message as an initialization failure, whatever
                    // stage the error came from.
                    if (listener != null) {
                        listener.onInitializationFailure(error.getMessage());
                    }


                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });





        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this release the fragment holds no player until setPlayer is called again.
        release();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also covers removal by DpPlayerView, whose own release call has already cleared the
        // field by then.
        release();
    }

    @Override
    public void release() {
        // The null check makes repeated calls from onSaveInstanceState, onStop, onDestroyView and
        // DpPlayerView harmless.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
            simpleExoPlayer.clearVideoSurface();
            // Dropping the reference ends this fragment's use of the caller's player; an ExoPlayer
            // cannot be used again once released.
            simpleExoPlayer = null;
        }

    }


}
