/*
 * Reads the title, artist and album from the fixed 128-byte block at the end of a source, whose
 * first three bytes must be TAG. The three fields follow as 30-byte slices at offsets 3, 33 and
 * 63. One charset is detected for all three, and each field is decoded and trimmed. Returns null
 * when the marker is missing or any exception occurs.
 */
package com.tencent.qqmusic.component.id3parser.tag;

import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.charset.CharsetFallbackDecoder;
import com.tencent.qqmusic.component.id3parser.charset.EncodingDetector;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

public class Id3v1Parser implements TagParser {
    private static final String tagName = "ID3V1Parser";
    private static final String preamble = "TAG";
    private static final int titleLength = 30;
    private static final int artistLength = 30;
    private static final int albumLength = 30;

    @Override
    public Id3Tag parse(RandomAccessSource source) {
        try {
            source.seek(0);
            Id3Tag tag = new Id3Tag();

            byte[] id3v1TagHeader = new byte[128];
            source.skip(source.length() - id3v1TagHeader.length);
            // A short read is only logged; parsing goes on with the zero bytes left in the buffer.
            int read = source.read(id3v1TagHeader, 0, id3v1TagHeader.length);
            if (read != id3v1TagHeader.length) {
                Id3Log.LOG.warn(tagName, "[parser] read=%d,want=%d", read, id3v1TagHeader.length);
            }

            int offset = 0;
            byte[] tagBytes = new byte[preamble.length()];
            System.arraycopy(id3v1TagHeader, offset, tagBytes, offset, tagBytes.length);
            offset += tagBytes.length;
            String tagString = new String(tagBytes);
            if (!tagString.equals(preamble)) {
                Id3Log.LOG.warn(tagName, "[parser] doesn't have v1 tag");
                return null;
            }
            byte[] titleBytes = new byte[titleLength];
            System.arraycopy(id3v1TagHeader, offset, titleBytes, 0, titleBytes.length);
            offset += titleBytes.length;
            byte[] artistBytes = new byte[artistLength];
            System.arraycopy(id3v1TagHeader, offset, artistBytes, 0, artistBytes.length);
            offset += artistBytes.length;
            byte[] albumBytes = new byte[albumLength];
            System.arraycopy(id3v1TagHeader, offset, albumBytes, 0, albumBytes.length);
            // The detector is given the whole block, the three slices and the source's string
            // form, and returns the single charset used to decode all three fields.
            String charset = EncodingDetector.detectSongCharset(id3v1TagHeader, titleBytes, albumBytes, artistBytes,
                    source.toString());
            // trim strips characters at or below U+0020 from both ends, such as the zero padding
            // left in the fixed-width slices.
            tag.setTitle(CharsetFallbackDecoder.decodeWithCharset(titleBytes, charset).trim());
            tag.setArtist(CharsetFallbackDecoder.decodeWithCharset(artistBytes, charset).trim());
            tag.setAlbum(CharsetFallbackDecoder.decodeWithCharset(albumBytes, charset).trim());
            return tag;
        } catch (Exception e) {
            Id3Log.LOG.printException(tagName, e);
            return null;
        }
    }

}
