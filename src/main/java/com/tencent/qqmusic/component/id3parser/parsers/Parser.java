/*
 * Common contract for the format readers: report the handled Format and read an Id3Tag from a
 * random-access source.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

public interface Parser {

    Format getFormat();

    /**
     * Implementations here differ on failure: some return null, others an empty tag.
     */
    Id3Tag parse(RandomAccessSource audioSource) throws IOException;
}
