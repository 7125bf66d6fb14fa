package com.tencent.qqmusic.component.id3parser.datasource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A DataSource over a local file.
 */
public class FileDataSource implements DataSource {

    private final File file;
    private RandomAccessFile raf;

    public FileDataSource(File file) {
        this.file = file;
    }

    @Override
    public void open() throws IOException {
        raf = new RandomAccessFile(file, "r");
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        return raf.read(buffer, offset, len);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return raf.read(buffer);
    }

    @Override
    public void readFully(byte[] buffer, int offset, int len) throws IOException {
        raf.readFully(buffer, offset, len);
    }

    @Override
    public byte readByte() throws IOException {
        return raf.readByte();
    }

    @Override
    public long skip(long n) throws IOException {
        long target = Math.min(raf.length(), raf.getFilePointer() + Math.max(0, n));
        long skipped = target - raf.getFilePointer();
        raf.seek(target);
        return skipped;
    }

    @Override
    public void seek(long position) throws IOException {
        raf.seek(position);
    }

    @Override
    public long length() throws IOException {
        return raf.length();
    }

    @Override
    public void close() throws IOException {
        if (raf != null) {
            raf.close();
            raf = null;
        }
    }

    @Override
    public String toString() {
        return "FileDataSource{" + file + "}";
    }
}
