// Stand-in for the vendor audio engine's data source type (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

import java.io.Closeable;
import java.io.IOException;

/**
 * Random-access bytes of one media file, as the player reads them.
 */
public interface IDataSource extends Closeable {

    void open() throws IOException;

    /** Reads up to size bytes at pos into buffer; -1 at the end. */
    int readAt(long pos, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    /** The format its first bytes tell. */
    default AudioFormat.AudioType getAudioType() throws IOException {
        byte[] head = new byte[8];
        int read = readAt(0, head, 0, head.length);
        return AudioFormat.AudioType.of(head, Math.max(read, 0));
    }
}
