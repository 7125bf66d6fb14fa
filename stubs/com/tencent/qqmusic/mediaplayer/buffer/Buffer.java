// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.buffer;

import com.tencent.qqmusic.mediaplayer.sink.DataSink;

/** Holds the bytes a loader loaded. */
public interface Buffer extends DataSink {
}
