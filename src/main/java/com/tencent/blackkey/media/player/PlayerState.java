/*
 * Integer player states, numbered zero to three: idle, preparing, playing, paused.
 */
package com.tencent.blackkey.media.player;

/**
 * Player state constants.
 */
public @interface PlayerState {

    int STATE_IDLE = 0;

    int STATE_PREPARING = 1;

    int STATE_PLAYING = 2;

    int STATE_PAUSED = 3;
}
