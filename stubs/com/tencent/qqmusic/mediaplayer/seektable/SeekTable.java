// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.seektable;

/** Where in a file a play position lies. */
public interface SeekTable {
    /** The byte offset of second timeSecond. */
    long seek(long timeSecond);
}
