package com.tencent.qqmusic.ashmem;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A region of memory two processes share through a file descriptor (the shared-memory bridge
 * hands large calls over in one). A new region is a file of the given size in the temp directory,
 * unlinked once open so only its descriptors keep it; the other side opens it from the descriptor.
 */
public class MemoryFile {

    private final FileChannel channel;
    private final RandomAccessFile file;
    private final int length;

    public MemoryFile(String name, int length) throws IOException {
        File backing = File.createTempFile("ashmem-" + name, null);
        this.file = new RandomAccessFile(backing, "rw");
        this.file.setLength(length);
        this.channel = file.getChannel();
        this.length = length;
        backing.delete();
    }

    public MemoryFile(FileDescriptor fd, int length, String mode) throws IOException {
        this.file = null;
        this.channel = "r".equals(mode) ? new FileInputStream(fd).getChannel()
                : new java.io.FileOutputStream(fd).getChannel();
        this.length = length;
    }

    /** Regions can be made here (the temp directory is writable). */
    public static boolean isSupported() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        return dir.isDirectory() && dir.canWrite();
    }

    /** The size of the region behind a descriptor. */
    public static int getSize(FileDescriptor fd) throws IOException {
        return (int) new FileInputStream(fd).getChannel().size();
    }

    public int length() {
        return length;
    }

    public void writeBytes(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        channel.write(ByteBuffer.wrap(buffer, srcOffset, count), destOffset);
    }

    public int readBytes(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        ByteBuffer target = ByteBuffer.wrap(buffer, destOffset, count);
        int read = 0;
        while (target.hasRemaining()) {
            int n = channel.read(target, srcOffset + read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return read;
    }

    /** A descriptor of the region to hand to the other process. */
    public ParcelFileDescriptor getParcelFileDescriptor() throws IOException {
        if (file == null) {
            throw new IOException("region opened from a descriptor");
        }
        return ParcelFileDescriptor.dup(file.getFD());
    }

    public void close() {
        try {
            if (file != null) {
                file.close();
            } else {
                channel.close();
            }
        } catch (IOException ignored) {
        }
    }
}
