package com.tencent.qqmusic.component.id3parser.source;

import java.io.IOException;

/**
 * Bytes a parser reads from, at a position it can move.
 */
public interface RandomAccessSource {

    /** Reads up to len bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int len) throws IOException;

    int read(byte[] buffer) throws IOException;

    /** Reads exactly len bytes, or throws EOFException. */
    void readFully(byte[] buffer, int offset, int len) throws IOException;

    byte readByte() throws IOException;

    long skip(long n) throws IOException;

    void seek(long position) throws IOException;

    long length() throws IOException;
}
