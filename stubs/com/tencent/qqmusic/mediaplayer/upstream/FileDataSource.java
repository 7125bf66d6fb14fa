// Stand-in for the vendor audio engine's file data source (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements IDataSource {

    private final String path;
    private RandomAccessFile file;

    public FileDataSource(String path) {
        this.path = path;
    }

    @Override
    public void open() throws IOException {
        if (file == null) {
            file = new RandomAccessFile(path, "r");
        }
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int size) throws IOException {
        file.seek(pos);
        return file.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return file.length();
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
        return "FileDataSource(" + path + ")";
    }
}
