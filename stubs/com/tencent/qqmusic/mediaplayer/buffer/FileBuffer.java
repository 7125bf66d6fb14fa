// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.buffer;

import com.tencent.qqmusic.mediaplayer.sink.FileDataSink;

/** A buffer kept in one file. */
public class FileBuffer extends FileDataSink implements Buffer {
    public FileBuffer(String path) {
        super(path);
    }
}
