/*
 * Reads the title, artist and album fields from an APE tag at the end of a source. parse reads the
 * 32-byte footer at the end of the file and checks its APETAGEX preamble and its version. It then
 * passes the tag size and item count to readItems, which seeks back by that size and walks the
 * key/value items. Failures are logged and give an Id3Tag rather than null, and readItems returns
 * whatever fields it had filled before an error.
 */
package com.tencent.qqmusic.component.id3parser.tag;

import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.ByteArrayOutputStream;

public class ApeTagParser implements TagParser {

    private static final String tagName = "APETagParser";
    private static final String charsetName = "UTF-8";
    private static final String preamble = "APETAGEX";
    private static final String titleKey = "title";
    private static final String artistKey = "artist";
    private static final String albumKey = "album";

    /**
     * Footers whose little-endian version is above this are rejected; for example, a stored 2000
     * passes and 2001 does not.
     */
    private static final int maxVersion = 2000;
    /**
     * Caps how many value bytes are kept per item; longer values are cut to this many bytes and
     * the rest is skipped.
     */
    private static final int maxValueLength = 255;

    @Override
    public Id3Tag parse(RandomAccessSource source) {
        Id3Tag id3Tag = new Id3Tag();
        try {
            source.seek(0);
            // Positions the source at the last 32 bytes, where the footer is expected; seeking to
            // 0 first makes this skip an absolute offset.
            source.skip(source.length() - 32);

            //Read the preamble
            byte[] preamble = new byte[8];
            source.readFully(preamble, 0, preamble.length);
            String s = new String(preamble, charsetName);

            //Read the version
            byte[] versionBytes = new byte[4];
            source.readFully(versionBytes, 0, versionBytes.length);
            int version = readLittleEndianInt(versionBytes);

            //Read tag size and item count
            if (s.equals(ApeTagParser.preamble) && version <= maxVersion) {
                byte[] remainingHeaderBytes = new byte[4];
                source.readFully(remainingHeaderBytes, 0, remainingHeaderBytes.length);
                int tagSize = readLittleEndianInt(remainingHeaderBytes);

                byte[] itemCountBytes = new byte[4];
                source.readFully(itemCountBytes, 0, itemCountBytes.length);
                int itemCount = readLittleEndianInt(itemCountBytes);
                return readItems(source, tagSize, itemCount);
            } else {
                Id3Log.LOG.error(tagName, "APE Tag Error: [preamble: " + s + ", versionNumber: " + version + "]");
            }
        } catch (Exception e) {
            Id3Log.LOG.errorWithCause(tagName, "getID3FromRealAPE", e);
        }
        return id3Tag;
    }

    /**
     * Read items
     *
     * @param source     source to read from
     * @param size       tag size
     * @param itemNumber number of items in tag
     * @return ape tag
     */
    private Id3Tag readItems(RandomAccessSource source, int size, int itemNumber) {
        Id3Tag tag = new Id3Tag();
        try {
            source.seek(0);
            // Moves to the source length minus the footer's tag size, which is taken as the start
            // of the first item.
            source.skip(source.length() - size);

            for (int i = 0; i < itemNumber; i++) {
                byte[] lengthByte = new byte[4];
                source.readFully(lengthByte, 0, lengthByte.length);
                int length = readLittleEndianInt(lengthByte);
                // A negative length, such as one with the high bit set in its last byte, stops the
                // walk and keeps the fields already set.
                if (length < 0) {
                    Id3Log.LOG.debug(tagName, "[getID3FromApeTag] return for unknown size:" + length);
                    break;
                }
                // For example, a 300-byte value reads 255 bytes here and skips the last 45 after
                // the value.
                int readSize = length > maxValueLength ? maxValueLength : length;
                // skip the 4 bytes that follow the value length
                source.skip(4);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte b;
                // The key runs up to a zero byte; a byte equal to -1 also ends it.
                while ((b = source.readByte()) != -1 && b != 0) {
                    byteArrayOutputStream.write(b);
                }

                // Decoded with the platform default charset, then compared case-insensitively
                // through toLowerCase.
                String key = byteArrayOutputStream.toString();

                // Any key other than title, artist or album skips its whole value of length bytes,
                // so the next item is read from its start.
                if (key == null || "".equals(key) || !(key.toLowerCase().equals(titleKey) || key.toLowerCase().equals(albumKey) || key.toLowerCase().equals(artistKey))) {
                    source.skip(length);
                    Id3Log.LOG.debug(tagName, "[getID3FromApeTag] skip for item=%s,size=%d", key, length);
                    continue;
                }

                byte[] itemTextBuffer = new byte[readSize];
                source.readFully(itemTextBuffer, 0, itemTextBuffer.length);
                String value = new String(itemTextBuffer, "UTF-8");

                if (key.toLowerCase().equals(titleKey)) {
                    tag.setTitle(value);
                } else if (key.toLowerCase().equals(albumKey)) {
                    tag.setAlbum(value);
                } else if (key.toLowerCase().equals(artistKey)) {
                    tag.setArtist(value);
                }
                // Skips the part beyond maxValueLength, which is zero when the value fit.
                source.skip(length - readSize);
            }
        } catch (OutOfMemoryError oom) {
            Id3Log.LOG.error(tagName, "getID3FromApeTag oom!");
        } catch (Exception e) {
            Id3Log.LOG.errorWithCause(tagName, "getID3FromApeTag", e);
        }
        return tag;

    }

    /**
     * Read 32-bit integer in little endian order.
     *
     * @param b bytes to read
     * @return int its integer value
     */
    private int readLittleEndianInt(byte[] b) {
        int value;
        // The masks drop the sign bits that Java spreads when a negative byte is widened; for
        // example, bytes 10 00 00 00 give 16 and FF 00 00 00 give 255.
        value = (b[0] & 0xff) | ((b[1] << 8) & 0xff00) | ((b[2] << 16) & 0xff0000) | ((b[3] << 24) & 0xff000000);
        return value;
    }
}
