package com.tencent.qqmusic.component.id3parser.datasource;

import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source that is opened before reading and closed after.
 */
public interface DataSource extends RandomAccessSource, Closeable {

    void open() throws IOException;
}
