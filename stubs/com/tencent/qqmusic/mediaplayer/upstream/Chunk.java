// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

/** A range of a source that a loader is asked to load. */
public class Chunk extends DataRange {
    public final IDataSource source;

    public Chunk(IDataSource source, long start, long length) {
        super(start, length);
        this.source = source;
    }
}
