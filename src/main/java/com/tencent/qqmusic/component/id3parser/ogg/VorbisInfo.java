package com.tencent.qqmusic.component.id3parser.ogg;

import com.tencent.qqmusic.component.id3parser.Id3Tag;

/**
 * Reads the three Vorbis header packets: the identification header (channels, sample rate), the
 * comment header (whose title, artist and album go into the tag) and the setup header. headerIn
 * answers 0 for a header it took and -1 for a packet that is no Vorbis header.
 */
public class VorbisInfo {

    private static final byte[] VORBIS = {'v', 'o', 'r', 'b', 'i', 's'};

    int channels;
    long rate;

    public void init() {
        channels = 0;
        rate = 0;
    }

    public int headerIn(VorbisComment comment, OggPacket packet, Id3Tag tag) {
        if (packet == null || packet.data == null || packet.length < 7) {
            return -1;
        }
        byte[] data = packet.data;
        int offset = packet.offset;
        for (int i = 0; i < VORBIS.length; i++) {
            if (data[offset + 1 + i] != VORBIS[i]) {
                return -1;
            }
        }
        switch (data[offset] & 0xff) {
            case 1:
                if (packet.length < 16) {
                    return -1;
                }
                channels = data[offset + 11] & 0xff;
                rate = (data[offset + 12] & 0xffL) | (data[offset + 13] & 0xffL) << 8
                        | (data[offset + 14] & 0xffL) << 16 | (data[offset + 15] & 0xffL) << 24;
                return channels > 0 && rate > 0 ? 0 : -1;
            case 3:
                if (rate == 0 || !comment.read(data, offset + 7, packet.length - 7)) {
                    return -1;
                }
                String title = comment.query("TITLE");
                String artist = comment.query("ARTIST");
                String album = comment.query("ALBUM");
                if (title != null) {
                    tag.setTitle(title);
                }
                if (artist != null) {
                    tag.setArtist(artist);
                }
                if (album != null) {
                    tag.setAlbum(album);
                }
                return 0;
            case 5:
                return rate == 0 ? -1 : 0;
            default:
                return -1;
        }
    }
}
