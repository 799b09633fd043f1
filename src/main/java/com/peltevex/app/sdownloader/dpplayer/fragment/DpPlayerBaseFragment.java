package com.peltevex.app.sdownloader.dpplayer.fragment;

import com.peltevex.app.sdownloader.dpplayer.listener.DpPlayerEventListener;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Contract DpPlayerView relies on: hand a fragment its player and listener, and free the player
 * again.
 */
public interface DpPlayerBaseFragment {
    /**
     * Method to release the player held by the fragment.
     */
    void release();

    void setPlayer(SimpleExoPlayer player);

    void setYouTubeEventListener(DpPlayerEventListener listener);
}
