/*
 * Whether a game is currently paused or being played.
 */
package com.peltevex.app.coloredpipes;

enum GameState
{
    STATE_PAUSED,
    STATE_PLAYING,
}
