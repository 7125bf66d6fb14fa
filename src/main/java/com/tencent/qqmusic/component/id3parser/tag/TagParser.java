/*
 * Common contract for the APE, ID3v1 and ID3v2 readers: each reads a source into an Id3Tag, and
 * some return null.
 */
package com.tencent.qqmusic.component.id3parser.tag;

import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

public interface TagParser {
    /**
     * @return parse info from file
     */
    Id3Tag parse(RandomAccessSource source);
}
