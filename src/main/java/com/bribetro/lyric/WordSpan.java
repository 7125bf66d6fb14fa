/*
 * Immutable timing for a run of characters: startTime to endTime covers startChar to endChar of
 * the owning text or line.
 */
package com.bribetro.lyric;

public class WordSpan {
    public final long startTime;
    public final long endTime;

    public final int startChar;
    public final int endChar;

    public WordSpan(long startTime, long endTime, int startChar, int endChar){
        this.startTime = startTime;
        this.endTime = endTime;
        this.startChar = startChar;
        this.endChar = endChar;
    }
}
