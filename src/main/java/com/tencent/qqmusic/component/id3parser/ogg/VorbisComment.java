package com.tencent.qqmusic.component.id3parser.ogg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The user comments of a Vorbis stream ("TITLE=...", "ARTIST=...") and its vendor string.
 */
public class VorbisComment {

    String vendor;
    final List<String> comments = new ArrayList<>();

    public void init() {
        vendor = null;
        comments.clear();
    }

    /** Reads the comment header's fields (after the packet type and "vorbis"). */
    boolean read(byte[] data, int offset, int length) {
        int end = offset + length;
        int position = offset;
        if (position + 4 > end) {
            return false;
        }
        int vendorLength = readInt(data, position);
        position += 4;
        if (vendorLength < 0 || vendorLength > end - position) {
            return false;
        }
        vendor = new String(data, position, vendorLength, StandardCharsets.UTF_8);
        position += vendorLength;
        if (position + 4 > end) {
            return false;
        }
        int count = readInt(data, position);
        position += 4;
        for (int i = 0; i < count; i++) {
            if (position + 4 > end) {
                return false;
            }
            int commentLength = readInt(data, position);
            position += 4;
            if (commentLength < 0 || commentLength > end - position) {
                return false;
            }
            comments.add(new String(data, position, commentLength, StandardCharsets.UTF_8));
            position += commentLength;
        }
        return true;
    }

    /** The value of the first comment named field (any case), or null. */
    String query(String field) {
        String prefix = field + "=";
        for (String comment : comments) {
            if (comment.regionMatches(true, 0, prefix, 0, prefix.length())) {
                return comment.substring(prefix.length());
            }
        }
        return null;
    }

    private static int readInt(byte[] data, int position) {
        return (data[position] & 0xff) | (data[position + 1] & 0xff) << 8
                | (data[position + 2] & 0xff) << 16 | (data[position + 3] & 0xff) << 24;
    }
}
