// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.sink;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSink implements DataSink {
    private final String path;
    private RandomAccessFile file;

    public FileDataSink(String path) {
        this.path = path;
    }

    @Override
    public void open() throws IOException {
        if (file == null) {
            File parent = new File(path).getParentFile();
            if (parent != null) parent.mkdirs();
            file = new RandomAccessFile(path, "rw");
        }
    }

    @Override
    public int write(long position, byte[] data, int offset, int length) throws IOException {
        file.seek(position);
        file.write(data, offset, length);
        return length;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }

    @Override
    public String toString() {
        return "FileDataSink(" + path + ")";
    }
}
