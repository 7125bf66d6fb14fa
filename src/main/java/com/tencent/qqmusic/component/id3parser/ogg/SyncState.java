package com.tencent.qqmusic.component.id3parser.ogg;

/**
 * Collects the bytes of an Ogg stream and cuts whole pages out of them: buffer hands out room in
 * data, wrote tells how much was put there, pageOut gives the next complete page (1) or asks for
 * more bytes (0). Bytes before a page's "OggS" capture pattern are skipped.
 */
public class SyncState {

    private static final int HEADER_SIZE = 27;

    public byte[] data;
    private int fill;
    private int returned;

    public void init() {
        data = null;
        fill = 0;
        returned = 0;
    }

    /** Makes room for size more bytes and returns where they go in data. */
    public int buffer(int size) {
        if (returned > 0) {
            fill -= returned;
            if (fill > 0) {
                System.arraycopy(data, returned, data, 0, fill);
            }
            returned = 0;
        }
        if (data == null || fill + size > data.length) {
            byte[] grown = new byte[fill + size + 4096];
            if (data != null) {
                System.arraycopy(data, 0, grown, 0, fill);
            }
            data = grown;
        }
        return fill;
    }

    public void wrote(int bytes) {
        if (bytes > 0) {
            fill = Math.min(fill + bytes, data.length);
        }
    }

    public int pageOut(OggPage page) {
        int start = find(returned);
        if (start < 0) {
            // keep a possible start of the capture pattern for the next bytes
            returned = Math.max(returned, fill - 3);
            return 0;
        }
        returned = start;
        if (fill - start < HEADER_SIZE) {
            return 0;
        }
        int segments = data[start + 26] & 0xff;
        int headerLength = HEADER_SIZE + segments;
        if (fill - start < headerLength) {
            return 0;
        }
        int bodyLength = 0;
        for (int i = 0; i < segments; i++) {
            bodyLength += data[start + HEADER_SIZE + i] & 0xff;
        }
        if (fill - start < headerLength + bodyLength) {
            return 0;
        }
        page.header = new byte[headerLength];
        System.arraycopy(data, start, page.header, 0, headerLength);
        page.body = new byte[bodyLength];
        System.arraycopy(data, start + headerLength, page.body, 0, bodyLength);
        returned = start + headerLength + bodyLength;
        return 1;
    }

    private int find(int from) {
        for (int i = from; i + 3 < fill; i++) {
            if (data[i] == 'O' && data[i + 1] == 'g' && data[i + 2] == 'g' && data[i + 3] == 'S') {
                return i;
            }
        }
        return -1;
    }
}
