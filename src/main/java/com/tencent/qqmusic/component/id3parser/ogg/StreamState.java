package com.tencent.qqmusic.component.id3parser.ogg;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

/**
 * Puts the packets of one logical stream back together from its pages: pageIn takes a page of the
 * stream's serial number (-1 for another stream), packetOut hands out the next whole packet (1) or
 * none yet (0).
 */
public class StreamState {

    private int serialNo;
    private final ArrayDeque<byte[]> packets = new ArrayDeque<>();
    private final ByteArrayOutputStream partial = new ByteArrayOutputStream();

    public void init(int serialNo) {
        this.serialNo = serialNo;
        packets.clear();
        partial.reset();
    }

    public int pageIn(OggPage page) {
        if (page.serialNo() != serialNo) {
            return -1;
        }
        int position = 0;
        for (int i = 0; i < page.segmentCount(); i++) {
            int length = page.lacing(i);
            partial.write(page.body, position, length);
            position += length;
            // a lacing value below 255 ends a packet
            if (length < 255) {
                packets.add(partial.toByteArray());
                partial.reset();
            }
        }
        return 0;
    }

    public int packetOut(OggPacket packet) {
        byte[] next = packets.poll();
        if (next == null) {
            return 0;
        }
        packet.data = next;
        packet.offset = 0;
        packet.length = next.length;
        return 1;
    }
}
