package com.tencent.qqmusic.component.id3parser.ogg;

/**
 * One Ogg page as SyncState cut it out: its header (with the segment table) and its body.
 */
public class OggPage {

    byte[] header;
    byte[] body;

    /** The serial number of the logical stream the page belongs to. */
    public int serialNo() {
        return (header[14] & 0xff) | (header[15] & 0xff) << 8 | (header[16] & 0xff) << 16 | (header[17] & 0xff) << 24;
    }

    int segmentCount() {
        return header[26] & 0xff;
    }

    int lacing(int segment) {
        return header[27 + segment] & 0xff;
    }
}
