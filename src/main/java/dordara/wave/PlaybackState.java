/*
 * Annotation type holding the three int playback states: idle 0, playing 1, paused 2.
 */
package dordara.wave;

public @interface PlaybackState {
    int STATE_IDLE = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;
}
