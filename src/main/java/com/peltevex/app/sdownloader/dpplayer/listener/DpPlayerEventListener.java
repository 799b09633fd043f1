/*
 * Callbacks for player state: cued, ready, stopped or paused at a position, or failed to start
 * with a message.
 */
package com.peltevex.app.sdownloader.dpplayer.listener;

/** What DpPlayerFragment reports of its player's states. */
public interface DpPlayerEventListener {
    void onCued();

    void onReady();

    void onStop(int position, int state);

    void onPause(int position);

    void onInitializationFailure(String message);
}
