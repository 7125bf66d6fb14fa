// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

/** Bytes [start, start + length) of a source; length -1 runs to its end. */
public class DataRange {
    public final long start;
    public final long length;

    public DataRange(long start, long length) {
        this.start = start;
        this.length = length;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + (length < 0 ? "end" : String.valueOf(start + length)) + ")";
    }
}
