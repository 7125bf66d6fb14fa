/*
 * Reads title, artist and album from a FLAC stream's Vorbis comment metadata block. When the
 * "fLaC" marker is absent it falls back to the ID3 readers, and when the comment block yields
 * nothing it falls back to the APE tag reader. parse walks the metadata block headers in order,
 * skipping bodies until it reaches block type 4, the last block, or about 1 MiB. The chosen
 * block's bytes then go through a BitStream to parseVorbisComments. IO errors during the walk are
 * printed and parsing continues with whatever block was found. Later failures give an empty
 * Id3Tag, while the non-FLAC path returns the ID3 readers' result as is.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.BitStream;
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

public class FlacParser implements Parser {

    private static final String LOG_TAG = "FLACParser";
    // metadata block lengths are stored in 24 bits
    private static final int MAX_BLOCK_LENGTH = 0xFFFFFF;
    private TagParser id3v1Reader = new Id3v1Parser();
    private TagParser id3v2Reader = new Id3v2Parser();
    private TagParser apeReader = new ApeTagParser();

    @Override
    public Format getFormat() {
        return Format.FLAC;
    }

    @Override
    public Id3Tag parse(RandomAccessSource audioStream) throws IOException {
        // Counts bytes consumed since parse began: 4 for the marker, 4 per block header, plus each
        // skipped body; it bounds the header walk.
        long position = 0;
        byte[] data1 = new byte[4];
        int len1 = 0;
        byte[] vorbisBlock = null;
        try {
            len1 = audioStream.read(data1, 0, 4);
            position += 4;
            if (len1 != 4) {
                throw new WrongReadLengthException(4, len1);
            }
            String magic = new String(data1, "UTF-8");
            if (!magic.equals("fLaC")) {
                Id3Log.LOG.warn(LOG_TAG, "not flac !!!! try to parse id3 ");
                // ID3v2 is consulted only when ID3v1 gives null or an empty tag.
                Id3Tag tag = id3v1Reader.parse(audioStream);
                if (tag == null || tag.isEmpty()) {
                    tag = id3v2Reader.parse(audioStream);
                }
                return tag;
            }
            // Each pass reads one 4-byte block header: bit 7 of byte 0 flags the last block, its
            // low 7 bits give the type, and bytes 1–3 the big-endian body length.
            do {
                len1 = audioStream.read(data1, 0, 4);
                position += 4;
                if (len1 != 4) {
                    throw new WrongReadLengthException(4, len1);
                }
                if ((data1[0] & 0x80) == 0x80)// last-metadata-block flag: ‘0’ if this is not the last metadata
                // block.1 bit
                {
                    // last
                    if ((data1[0] & 0x7f) == 4) {// blockType..
                        // Example: header bytes 0x84 0x00 0x01 0x20 mean last block, type 4,
                        // length 0x000120 = 288 bytes.
                        int len2 = ((data1[1] & 0xff) << 16) | ((data1[2] & 0xff) << 8) | (data1[3] & 0xff);
                        if (len2 > 0) {
                            vorbisBlock = new byte[len2];
                            Id3Log.LOG.debug(LOG_TAG, "[getFlacID3] length=" + len2 + " position=" + position);
                            int len = audioStream.read(vorbisBlock, 0, len2);
                            if (len != len2) {
                                throw new WrongReadLengthException(len2, len);
                            }
                        }
                    }
                    // The walk stops at the last block whether or not it held comments.
                    break;
                }
                // A type-4 block that is not last is read the same way and also ends the walk, so
                // only the first comment block is used.
                if ((data1[0] & 0x7f) == 4) {// blockType..
                    int len2 = ((data1[1] & 0xff) << 16) | ((data1[2] & 0xff) << 8) | (data1[3] & 0xff);
                    if (len2 > 0) {
                        vorbisBlock = new byte[len2];
                        Id3Log.LOG.debug(LOG_TAG, "[getFlacID3] length=" + len2 + " position=" + position);
                        int len = audioStream.read(vorbisBlock, 0, len2);
                        if (len != len2) {
                            throw new WrongReadLengthException(len2, len);
                        }
                    }
                    break;
                }
                // Other bodies are skipped and added to position; the loop ends once position
                // passes 1048576 bytes even if more headers follow.
                int len2 = ((data1[1] & 0xff) << 16) | ((data1[2] & 0xff) << 8) | (data1[3] & 0xff);
                if (len2 > 0) {
                    audioStream.skip(len2);
                    position += len2;
                }
            } while (position <= 1 * 1024 * 1024);
        } catch (IOException e) {
            // Processing continues below with whatever vorbisBlock holds, including a block
            // allocated before a failed read.
            e.printStackTrace();
        }
        try {
            BitStream bits = new BitStream();
            if (vorbisBlock != null) {
                bits.attach(vorbisBlock, vorbisBlock.length);
                Id3Tag tag = parseVorbisComments(bits);
                // The APE reader starts from the source's current position, just past the comment
                // block.
                if (tag.isEmpty()) {
                    Id3Log.LOG.info(LOG_TAG, "[getFlacID3] try ape tag");
                    tag = apeReader.parse(audioStream);
                }
                return tag;
            } else {
                Id3Log.LOG.warn(LOG_TAG, "[getFlacID3] not find VORBIS_COMMENT");
            }
        } catch (Throwable e) {
            Id3Log.LOG.error(LOG_TAG, "[getFlacID3] ", e);
        }
        // Reached when no comment block was found or parsing threw, so callers get an empty tag
        // rather than null.
        return new Id3Tag();
    }

    /**
     * Reads the comment layout as a 32-bit vendor length and vendor string, a 32-bit comment
     * count, then length-prefixed "KEY=value" strings; failed bound checks return the fields
     * gathered so far.
     */
    private Id3Tag parseVorbisComments(BitStream bits) {

        Id3Tag info = new Id3Tag();
        byte[] data;
        int len1;
        int equalsIndex;

        len1 = bits.readBits(32);
        // A vendor length of 1,024,000 or more, or a negative one (high bit set), ends parsing
        // with an empty tag.
        if (len1 >= 1000 * 1024)// too long?
        {
            Id3Log.LOG.debug(LOG_TAG, "[unpack] too long for" + len1);
            return info;
        }
        if (len1 < 0) {
            return info;
        }
        Id3Log.LOG.debug(LOG_TAG, "vendorLen..." + len1);

        data = new byte[len1];
        // The vendor string is read only to advance past it; its bytes are not used.
        bits.readBytes(data, len1);
        int comments;
        comments = bits.readBits(32);
        // A count of zero or less, or above 4194303, ends parsing before any comment is read.
        if (comments <= 0 || comments > MAX_BLOCK_LENGTH / 4) {
            Id3Log.LOG.debug(LOG_TAG, "[unpack] return for comments=" + comments);
            return info;
        }
        for (int i = 0; i < comments; i++) {
            len1 = bits.readBits(32);
            // A bad length returns fields already set rather than discarding them.
            if (len1 < 0 || len1 > MAX_BLOCK_LENGTH) {
                Id3Log.LOG.debug(LOG_TAG, "[unpack] return for len=" + len1);
                return info;
            }
            byte[] userComment = new byte[len1];
            bits.readBytes(userComment, len1);
            try {
                String commentText = new String(userComment, "UTF-8");
                // Keys match case-insensitively via the upper-cased copy, but the value comes from
                // the original text; e.g. "title=Song" sets title "Song". A repeated key
                // overwrites, so its last occurrence wins.
                String upStr = commentText.toUpperCase();
                Id3Log.LOG.debug(LOG_TAG, "[unpack] str = " + commentText);
                if (upStr.startsWith("ARTIST=")) {
                    equalsIndex = commentText.indexOf('=');
                    info.setArtist(commentText.substring(equalsIndex + 1));
                } else if (upStr.startsWith("TITLE=")) {
                    equalsIndex = commentText.indexOf('=');
                    info.setTitle(commentText.substring(equalsIndex + 1));
                } else if (upStr.startsWith("ALBUM=")) {
                    equalsIndex = commentText.indexOf('=');
                    info.setAlbum(commentText.substring(equalsIndex + 1));
                }
            } catch (Exception e) {
                // A decoding or setter failure skips only this comment; the loop continues with
                // the next.
                Id3Log.LOG.error(LOG_TAG, "unpack", e);
            }
        }
        return info;
    }
}
