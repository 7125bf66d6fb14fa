package com.tencent.qqmusic.component.id3parser.ogg;

/**
 * One packet of a logical stream: length bytes of data from offset.
 */
public class OggPacket {
    public byte[] data;
    public int offset;
    public int length;
}
