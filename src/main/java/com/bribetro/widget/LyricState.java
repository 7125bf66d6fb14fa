/*
 * Defines int constants naming player states; the values are 0, then 20 to 80 in steps of ten, so
 * no two match.
 */
package com.bribetro.widget;

public class LyricState {
    public static final int DEFAULT_STATE = 0;
    public static final int PLAYING_STATE = 20;
    public static final int PAUSED_STATE = 30;
    public static final int SEEKING_STATE = 40;
    public static final int BUFFERING_STATE = 50;
    public static final int ENDED_STATE = 60;
    public static final int ERROR_STATE = 70;
    public static final int PREPARED_STATE = 80;
}
