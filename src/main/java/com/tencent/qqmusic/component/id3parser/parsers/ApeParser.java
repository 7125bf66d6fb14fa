/*
 * Chooses which tag reader pulls metadata from an APE-type source. A "TAG" marker 128 bytes before
 * the end decides first; otherwise the first four bytes choose between the APE tag reader and an
 * ID3v2 fallback. The three readers are held per instance, and each gets the same source wherever
 * this class left its position. Any exception inside parse is logged and becomes a null result
 * instead of being thrown.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.WrongReadLengthException;
import com.tencent.qqmusic.component.id3parser.tag.ApeTagParser;
import com.tencent.qqmusic.component.id3parser.tag.Id3v1Parser;
import com.tencent.qqmusic.component.id3parser.tag.Id3v2Parser;
import com.tencent.qqmusic.component.id3parser.tag.TagParser;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

public class ApeParser implements Parser {

    private static final String LOG_TAG = "APEParser";

    /**
     * Four-byte marker, trailing space included, compared against the first bytes of the file.
     */
    private static final String APE_MAGIC = "MAC ";
    private static final String ID3V1_MAGIC = "TAG";

    private TagParser apeReader = new ApeTagParser();
    private TagParser id3v1Reader = new Id3v1Parser();
    private TagParser id3v2Reader = new Id3v2Parser();

    @Override
    public Format getFormat() {
        return Format.APE;
    }

    @Override
    public Id3Tag parse(RandomAccessSource audioStream) throws IOException {
        try {
            // ID3v1 is checked first, so a file with both a trailing ID3v1 tag and an APE header
            // yields only the ID3v1 result.
            if (hasId3v1Tag(audioStream)) {
                return id3v1Reader.parse(audioStream);
            } else {
                // hasId3v1Tag moved the position near the end, so rewind before reading the
                // header.
                audioStream.seek(0);
                byte[] magic = new byte[APE_MAGIC.length()];
                int len = audioStream.read(magic, 0, magic.length);
                if (len == magic.length) {
                    String str = new String(magic, "UTF-8");
                    if (str.equals(APE_MAGIC)) {
                        return apeReader.parse(audioStream);
                    } else {
                        Id3Log.LOG.warn(LOG_TAG, "Not Ape!! Try To Parse As Mp3");
                        return id3v2Reader.parse(audioStream);
                    }
                } else {
                    // A short read, such as a two-byte file, lands in the catch below and parse
                    // returns null.
                    throw new WrongReadLengthException(magic.length, len);
                }
            }
        } catch (Exception e) {
            Id3Log.LOG.error(LOG_TAG, "[parse] ", e);
        }
        return null;
    }

    /**
     * Any exception is logged and swallowed, leaving ret false, so a failed check sends parse down
     * the APE/ID3v2 path.
     */
    private boolean hasId3v1Tag(RandomAccessSource in) {
        boolean ret = false;
        try {
            // an ID3v1 tag occupies the last 128 bytes
            in.skip(in.length() - 128);
            // Only the first three bytes of that trailing block are compared; the rest is not
            // examined here.
            byte[] tag = new byte[ID3V1_MAGIC.length()];
            int len = in.read(tag, 0, tag.length);
            if (len != tag.length) {
                throw new WrongReadLengthException(tag.length, len);
            }
            // The bytes are decoded as UTF-8 and must equal "TAG" exactly, case included.
            ret = new String(tag, "UTF-8").equals(ID3V1_MAGIC);
        } catch (Exception e) {
            Id3Log.LOG.error(LOG_TAG, "[hasID3v1Tag] ", e);
        }
        return ret;
    }
}
