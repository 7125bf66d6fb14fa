/*
 * Reads the title, artist and album from an ID3v2 tag at the start of a source. parse checks the
 * ID3 marker and reads the version, flags and 28-bit tag size. It then skips any extended header
 * and walks the frames, passing TIT2, TPE1, TALB and TPE2 contents to decodeText. decodeText uses
 * parseEncoding to pick a charset from the frame's first byte, and with isGbk, hasZeroPadding and
 * takeAlternateBytes it may switch to GBK. A missing marker or a tag longer than the source gives
 * null; other failures are logged and return the fields found so far.
 */
package com.tencent.qqmusic.component.id3parser.tag;

import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.UnsupportedEncodingException;

public class Id3v2Parser implements TagParser {
    private static final String tagName = "ID3V2Parser";
    private final static String preamble = "ID3";
    private final static String titleFrame = "TIT2";
    private final static String artistFrame = "TPE1";
    private final static String albumArtistFrame = "TPE2";
    private final static String albumFrame = "TALB";
    /**
     * The tag header is 10 bytes, so a tag is accepted only if its size plus 10 fits within the
     * source length.
     */
    private final static int headerSize = 10;
    private final static int frameHeaderSize = 10;
    private final static int extendedHeaderFlag = 1;

    /**
     * ISO-8859-1 charset
     */
    private final static int encodingLatin1 = 0;
    /**
     * UTF-16 charset
     */
    private final static int encodingUtf16 = 1;
    /**
     * UTF-16BE charset
     */
    private final static int encodingUtf16Be = 2;
    /**
     * UTF-8 charset
     */
    private final static int encodingUtf8 = 3;

    /**
     * Result of parseEncoding: the Java charset name, and how many leading bytes of the frame
     * content come before the text.
     */
    private static class FrameEncoding {
        public String charset;
        public int offset;
    }

    @Override
    public Id3Tag parse(RandomAccessSource source) {
        Id3Tag id3Tag = new Id3Tag();

        try {
            source.seek(0);
            long fileLength = source.length();
            /*
            read ID3 header filed
            ----------------------------------
            | 标志位(3byte) | 版本号(2byte) |
            | 标志(1byte) | 尺寸(4byte) |
            ----------------------------------
             */
            byte[] headerBuffer = new byte[3];
            source.readFully(headerBuffer, 0, headerBuffer.length);
            String tag = new String(headerBuffer);
            if (!tag.equals(preamble)) {
                Id3Log.LOG.error(tagName, "[parseID3v2] no ID3 tag");
                return null;
            }
            int flag;

            // read version and flag
            int majorVersion = source.readByte();
            source.skip(1);
            flag = source.readByte();
            // Bit 0x40 of the flags byte marks an extended header, which is skipped before the
            // first frame.
            boolean extended = (flag & 0x40) != 0;

            // read the tag size (4 bytes, 7 bits per byte)
            byte[] tagSizeBuffer = new byte[4];
            source.readFully(tagSizeBuffer, 0, tagSizeBuffer.length);
            // Only the low 7 bits of each byte count; for example, bytes 00 00 02 01 give (2 << 7)
            // + 1 = 257.
            int tagSize = ((tagSizeBuffer[0] & 0x7F) << 21) + ((tagSizeBuffer[1] & 0x7F) << 14) +
                    ((tagSizeBuffer[2] & 0x7F) << 7) + (tagSizeBuffer[3] & 0x7F);
            if (headerSize + tagSize > fileLength) {
                return null;
            }

            if (extended) {
                /*
                read extended field size and skip the extended field
                */
                byte[] extendedHeaderSize = new byte[4];
                source.readFully(extendedHeaderSize, 0, extendedHeaderSize.length);
                // These four bytes are combined big-endian with sign extension and without 7-bit
                // masking; only a non-negative result is skipped.
                int extendSize = ((extendedHeaderSize[0] << 24) + (extendedHeaderSize[1] << 16) +
                        (extendedHeaderSize[2] << 8) + (extendedHeaderSize[3]));
                if (extendSize >= 0) {
                    source.skip(extendSize);
                }
            }
            /*
            read body fields
            [size of the identifier(4byte)] [size of the frame(4byte)] [tag header flags(2byte)]
            [encoding(1byte)]
            [field content(nbyte)]

             */
            for (int startIndex = 0; startIndex < tagSize; ) {
                byte[] frameHeader = new byte[4];
                source.readFully(frameHeader, 0, frameHeader.length);
                String fieldFlag = new String(frameHeader);
                byte[] fieldSizeBytes = new byte[4];
                source.readFully(fieldSizeBytes, 0, fieldSizeBytes.length);
                // Version 4 and later store frame sizes as 28-bit values like the tag size;
                // earlier versions use a plain big-endian int.
                int fieldSize = majorVersion >= 4
                        ? ((fieldSizeBytes[0] & 0x7F) << 21) + ((fieldSizeBytes[1] & 0x7F) << 14)
                        + ((fieldSizeBytes[2] & 0x7F) << 7) + (fieldSizeBytes[3] & 0x7F)
                        : readBigEndianInt(fieldSizeBytes);
                // Skips the two frame flag bytes, which completes the 10-byte frame header.
                source.skip(2);
                //compatible the blank space in the frame.
                if (fieldSize < 1 || fieldSize + startIndex + frameHeaderSize > tagSize) {
                    break;
                }
                //first byte is encoding.
                byte[] content = new byte[fieldSize];

                if (fieldFlag.equals(titleFrame)) {
                    //read full content
                    source.readFully(content, 0, content.length);
                    String fieldContent = decodeText(content);
                    if (fieldContent != null) {
                        id3Tag.setTitle(fieldContent.trim());
                    }
                } else if (fieldFlag.equals(artistFrame)) {
                    source.readFully(content, 0, content.length);
                    String fieldContent = decodeText(content);
                    if (fieldContent != null) {
                        id3Tag.setArtist(fieldContent.trim());
                    }
                } else if (fieldFlag.equals(albumFrame)) {
                    source.readFully(content, 0, content.length);
                    String fieldContent = decodeText(content);
                    if (fieldContent != null) {
                        id3Tag.setAlbum(fieldContent.trim());
                    }
                } else if (fieldFlag.equals(albumArtistFrame)) {
                    source.readFully(content, 0, content.length);
                    String fieldContent = decodeText(content);
                    // TPE2 fills artist only when no artist has been set before it.
                    if (fieldContent != null && id3Tag.isArtistEmpty()) {
                        id3Tag.setArtist(fieldContent.trim());
                    }
                } else {
                    // Other frames are skipped by their size, so the next read lands on the next
                    // frame header.
                    source.skip(fieldSize);
                }

                // The walk stops early once all three fields are non-empty; otherwise startIndex
                // moves past this frame's header and content.
                if (id3Tag.isTitleEmpty() || id3Tag.isArtistEmpty() || id3Tag.isAlbumEmpty()) {
                    startIndex += fieldSize + frameHeaderSize;
                } else {
                    break;
                }
            }

        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions end in the partly filled tag.
            Id3Log.LOG.printException(tagName, t);
        }
        return id3Tag;
    }

    /**
     * parse encoding byte array and return the FrameEncoding[@link FrameEncoding].
     *
     * @param buffer frame content, its first byte is the encoding.
     */
    private FrameEncoding parseEncoding(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }
        FrameEncoding javaCharset = new FrameEncoding();
        String charset = "UTF-8";
        int offset = 0;
        // For example, content starting 01 FF FE selects UTF-16LE with offset 3, so the text
        // starts after the byte order mark.
        switch (buffer[0]) {
            case encodingLatin1:
                charset = "ISO-8859-1";
                offset++;
                break;
            case encodingUtf16:
                // With fewer than 3 bytes no byte order mark can be checked, so the defaults UTF-8
                // and offset 0 are kept.
                if (buffer.length < 3) {
                    Id3Log.LOG.debug(tagName, "find a utf16 song, but frame size less 3:");
                    break;
                }
                byte charbuf1 = buffer[1];
                byte charbuf2 = buffer[2];
                if (charbuf1 == (byte) 0xFF && charbuf2 == (byte) 0xFE) {
                    charset = "UTF-16LE";
                    offset += 3;
                } else if (charbuf1 == (byte) 0xFE && charbuf2 == (byte) 0xFF) {
                    charset = "UTF-16BE";
                    offset += 3;
                } else {
                    charset = "UTF-16LE";
                    offset++;
                    Id3Log.LOG.debug(tagName, "find a utf16 song without bom:");
                }
                break;
            case encodingUtf16Be:
                charset = "UTF-16BE";
                offset++;
                break;
            case encodingUtf8:
                charset = "UTF-8";
                offset++;
                break;
            default:
                // Unknown encoding bytes keep UTF-8 with offset 0, so the first byte is decoded as
                // part of the text.
                Id3Log.LOG.debug(tagName, "find a song without charset info:");
                break;
        }

        javaCharset.charset = charset;
        javaCharset.offset = offset;
        return javaCharset;
    }

    /**
     * decode the frame bytes with its encoding
     */
    private String decodeText(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        FrameEncoding javaCharset = parseEncoding(bytes);
        if (javaCharset == null) {
            return null;
        }

        int offset = javaCharset.offset;
        String charsetName = javaCharset.charset;
        int len = bytes.length - offset;
        // Content that holds only the encoding byte or the byte order mark leaves nothing to
        // decode and returns null.
        if (len <= 0) {
            return null;
        }
        byte[] buf = new byte[len];
        System.arraycopy(bytes, offset, buf, 0, len);
        String content = "";
        try {
            boolean isUtf16BE = false;
            boolean isUtf16LE = false;
            boolean isISOLatin = false;
            if (charsetName.equals("UTF-16BE")) {
                isUtf16BE = true;
            } else if (charsetName.equals("UTF-16LE")) {
                isUtf16LE = true;
            } else if (charsetName.equals("ISO-8859-1")) {
                isISOLatin = true;
            }
            // UTF-16 text whose high bytes are all zero is reduced to its low bytes, and those are
            // decoded as GBK if they pass isGbk; for example, LE bytes C4 00 E3 00 pass
            // hasZeroPadding, shrink to C4 E3 and pass isGbk.
            if (isUtf16BE || isUtf16LE) {
                if (hasZeroPadding(buf, isUtf16BE)) {
                    //utf16 可能出现补0现象，解析数据
                    byte[] utf16Buf = takeAlternateBytes(buf, !isUtf16BE);
                    if (isGbk(utf16Buf)) {
                        buf = utf16Buf;
                        charsetName = "GBK";
                    }
                }
            } else if (isISOLatin && isGbk(buf)) {
                charsetName = "GBK";
            }
            content = new String(buf, charsetName);
            Id3Log.LOG.debug(tagName, "[getContentFromID3V2Frame] encoding=%s, content=%s", charsetName, content);
            content = content.trim();
        } catch (UnsupportedEncodingException ignored) {

        }
        return content;
    }

    /**
     * 从uicode字节数组中分析得到是不是gbk字节数组
     *
     * @param content uicode字节数组
     * @return 是否为gbk字节数组
     */
    private boolean isGbk(byte[] content) {
        if (content == null || content.length <= 0) {
            return false;
        }

        // Bytes 0x81 to 0xFE open a two-byte pair whose second byte must be 0x40 to 0xFE but not
        // 0x7F; other single bytes pass. So C4 E3 passes, C4 20 fails, and a lead byte left at the
        // end still passes.
        boolean isGbk = true;
        boolean mayIsTwoByteSection = false;
        int cByte = 0;

        for (final byte aContent : content) {
            cByte = aContent & 0xFF;
            if (mayIsTwoByteSection) {

                if (cByte < 0x40 || cByte > 0xFE || cByte == 0x7F) {
                    isGbk = false;
                    break;
                } else {

                    mayIsTwoByteSection = false;
                }
            } else {

                if (cByte < 0x81 || cByte > 0xFE) {
                    continue;
                } else {
                    mayIsTwoByteSection = true;
                }
            }
        }

        return isGbk;
    }

    /**
     * 从uicode 字节数组 content 中判断字符是否含有 0x00 的交叉展开, 交叉展开默认以 startWithLow为前提
     *
     * @param content      字符数组
     * @param startWithLow 以低字节开始时, startWithLow 为真
     */
    private boolean hasZeroPadding(byte[] content, boolean startWithLow) {
        if (content == null || content.length <= 0) {
            return false;
        }

        // Checks every other byte for zero, starting at index 0 when startWithLow is true and at
        // index 1 otherwise; for example, C4 00 E3 00 passes with false and fails at C4 with true.
        boolean hasZero = true;
        boolean toCheckLow = startWithLow;

        for (byte aContent : content) {
            if (toCheckLow) {
                if (aContent != 0) {
                    hasZero = false;
                    break;
                }

                toCheckLow = false;
            } else {
                toCheckLow = true;
            }
        }

        return hasZero;
    }

    /**
     * 从content中 读取b区的字节组成一个新的字节数组. 结果生成的数组的长度约是 content.length / 2.
     * 如果 startWithOF为真, 则读取 content数组 idx为偶数的字节，否则为奇数的字节
     * <p/>
     * 提取 字节数组 b, c在交叉双字节字符组中
     * <p/>
     * b1    c1    b2    c2    ...    bn    cn    0x0    0x0
     *
     * @param content     字符数组 b, c 的交叉的宽字符数组
     * @param startWithOF 如果 startWithOF为真, 则读取 content数组 idx为偶数的字节，否则为奇数的字节.
     * @return 数组b
     */
    private byte[] takeAlternateBytes(byte[] content, boolean startWithOF) {
        if (content == null || content.length <= 0) {
            return null;
        }

        byte[] bs = null;
        // Half the length, plus one for an odd length when even indexes are taken: 5 bytes give 3
        // (indexes 0, 2, 4) or 2 (indexes 1, 3).
        int retLen = content.length >> 1;

        int tail = content.length - (retLen << 1);
        if (0 < tail) {
            if (startWithOF) {
                retLen++;
            }
        }

        // A single byte with startWithOF false gives retLen 0 and a null result, which isGbk
        // treats as not GBK.
        if (retLen > 0) {

            bs = new byte[retLen];

            int idx = 0;
            boolean isOddIdx = startWithOF;

            for (final byte aContent : content) {
                if (isOddIdx) {
                    bs[idx++] = aContent;
                    isOddIdx = false;
                } else {
                    isOddIdx = true;
                }
            }
        }
        return bs;
    }

    private int readBigEndianInt(byte[] intBuffer) {
        int result = 0;
        int length = intBuffer.length;
        for (int i = 0; i < length; i++) {
            // Byte i lands at bits 24 - 8i, so 00 00 01 02 gives 258; this is used for frame sizes
            // before version 4.
            result += (intBuffer[i] & 0xFF) << (24 - i * 8);
        }
        return result;
    }
}
