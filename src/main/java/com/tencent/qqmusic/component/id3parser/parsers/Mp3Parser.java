/*
 * Reads MP3 metadata by trying the ID3v1 reader first and falling back to the ID3v2 reader when
 * that gives nothing usable. Both readers share the source at whatever position the first left it,
 * and failures from either are logged instead of thrown.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.tag.Id3v1Parser;
import com.tencent.qqmusic.component.id3parser.tag.Id3v2Parser;
import com.tencent.qqmusic.component.id3parser.tag.TagParser;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

public class Mp3Parser implements Parser {

    private static final String LOG_TAG = "MP3Parser";
    private TagParser id3v1Reader = new Id3v1Parser();
    private TagParser id3v2Reader = new Id3v2Parser();

    @Override
    public Format getFormat() {
        return Format.MP3;
    }

    @Override
    public Id3Tag parse(RandomAccessSource audioStream) throws IOException {
        Id3Tag tag = null;
        try {
            tag = id3v1Reader.parse(audioStream);
        } catch (Throwable e) {
            Id3Log.LOG.error(LOG_TAG, e);
        }
        // ID3v2 runs when any one of album, artist or title is missing, and its result replaces
        // the ID3v1 tag whole, without merging fields. If it throws, the ID3v1 tag, possibly null,
        // is returned.
        if (tag == null || tag.isAlbumEmpty() || tag.isArtistEmpty() || tag.isTitleEmpty()) {
            try {
                Id3Log.LOG.info(LOG_TAG, "[parse] try id3v2");
                tag = id3v2Reader.parse(audioStream);
            } catch (Throwable e) {
                Id3Log.LOG.error(LOG_TAG, e);
            }
        }
        return tag;
    }

}
