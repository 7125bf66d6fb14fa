/*
 * Pulls Vorbis comment metadata out of an Ogg stream by driving the page and packet state machines
 * from the ogg package. SyncState buffers raw bytes and splits them into pages, StreamState
 * rebuilds packets from the pages of one serial number, and VorbisInfo.headerIn takes each header
 * packet along with the Id3Tag. parse reads 4096-byte chunks until the identification header and
 * two more header packets have gone through headerIn, then stops without touching audio. Errors
 * are printed to standard error and answered with the tag as filled so far. OggState bundles the
 * decoder objects and header copies for one call.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.ogg.OggPacket;
import com.tencent.qqmusic.component.id3parser.ogg.OggPage;
import com.tencent.qqmusic.component.id3parser.ogg.StreamState;
import com.tencent.qqmusic.component.id3parser.ogg.SyncState;
import com.tencent.qqmusic.component.id3parser.ogg.VorbisComment;
import com.tencent.qqmusic.component.id3parser.ogg.VorbisInfo;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

public class OggParser implements Parser {

    private static final int BUFFER_SIZE = 4096;

    @Override
    public Format getFormat() {
        return Format.OGG;
    }

    @Override
    public Id3Tag parse(RandomAccessSource audioSource) throws IOException {

        Id3Tag info = new Id3Tag();
        OggState oggState = new OggState();
        oggState.source = audioSource;
        OggPage page = oggState.page;
        int bytes;
        int idx;
        int i;
        int leftOver;

        oggState.syncState = new SyncState();
        oggState.syncState.init();

        // The write offset refers to syncState.data, so that array is fetched after buffer()
        // reserves room for BUFFER_SIZE bytes.
        idx = oggState.syncState.buffer(BUFFER_SIZE);
        byte[] buffer = oggState.syncState.data;
        try {
            bytes = oggState.source.read(buffer, idx, BUFFER_SIZE);
        } catch (Exception e) {
            System.err.println(e);
            return info;
        }
        // Tells SyncState how many of the reserved bytes now hold data.
        oggState.syncState.wrote(bytes);

        // The first page must appear in the first chunk: a short read is reported as truncation, a
        // full one as non-Ogg input.
        if (oggState.syncState.pageOut(page) != 1) {
            if (bytes < BUFFER_SIZE) {
                System.err.println("Input truncated or empty.");
            } else {
                System.err.println("Input is not an Ogg bitstream.");
            }
            return info;
        }

        // The first page's serial number picks the logical stream whose packets are decoded.
        oggState.serialNumber = page.serialNo();
        oggState.streamState = new StreamState();
        oggState.streamState.init(oggState.serialNumber);

        oggState.vorbisInfo = new VorbisInfo();
        oggState.vorbisInfo.init();
        oggState.vorbisComment = new VorbisComment();
        oggState.vorbisComment.init();

        if (oggState.streamState.pageIn(page) < 0) {
            System.err.println("Error reading first page of Ogg bitstream data.");
            return info;
        }

        OggPacket packet = new OggPacket();
        if (oggState.streamState.packetOut(packet) != 1) {
            System.err.println("Error reading initial header packet.");
            return info;
        }

        // The first packet must be the identification header; a negative result means the stream
        // is not Vorbis.
        if (oggState.vorbisInfo.headerIn(oggState.vorbisComment,
                packet, info) < 0) {
            System.err.println("This Ogg bitstream does not contain Vorbis data.");
            return info;
        }

        // Copies the identification packet's bytes, starting at packet.offset, into an array held
        // by the state.
        oggState.identLength = packet.length;
        oggState.identHeader = new byte[oggState.identLength];
        System.arraycopy(packet.data, packet.offset, oggState.identHeader, 0,
                oggState.identLength);

        // i counts header packets accepted after the identification header; all three loops end
        // when it reaches 2.
        i = 0;

        // read the comment and setup header packets
        OggPacket packet1 = new OggPacket();
        OggPacket packet2 = new OggPacket();
        while (i < 2) {
            while (i < 2) {

                // 0 means no complete page is buffered, so control goes to read another chunk;
                // results other than 0 and 1 are passed over and pageOut is tried again.
                int result = oggState.syncState.pageOut(page);
                if (result == 0) {
                    break;
                }
                if (result == 1) {
                    oggState.streamState.pageIn(page);
                    while (i < 2) {
                        // 0 means the page holds no further complete packet; -1 means a gap in the
                        // packet sequence, which ends parsing.
                        result = oggState.streamState.packetOut(packet1);
                        if (result == 0) {
                            break;
                        }
                        if (result == -1) {
                            return info;
                        }

                        // The result is not checked here, so a header headerIn rejects still
                        // counts toward i.
                        oggState.vorbisInfo.headerIn(oggState.vorbisComment, packet1, info);

                        if (i == 1) {
                            oggState.commentLength = packet1.length;
                            oggState.commentHeader = new byte[oggState.commentLength];
                            System.arraycopy(packet1.data, packet1.offset, oggState.commentHeader, 0,
                                    packet1.length);
                        }

                        i++;
                        // After the first header both names refer to one OggPacket, reused for the
                        // remaining packets.
                        packet1 = packet2;
                    }
                }
            }

            // Reserves room for the next chunk after the bytes SyncState still holds.
            leftOver = oggState.syncState.buffer(BUFFER_SIZE);
            buffer = oggState.syncState.data;
            try {
                bytes = oggState.source.read(buffer, leftOver, BUFFER_SIZE);
            } catch (Exception e) {
                System.err.println(e);
                return info;
            }
            // A negative read, or end of input before both headers arrive, returns what headerIn
            // has filled in.
            if (bytes < 0 || (bytes == 0 && i < 2)) {
                return info;
            }
            oggState.syncState.wrote(bytes);
        }


        return info;
    }

    /**
     * Per-call holder built fresh in each parse, so no decoder state carries over between calls.
     */
    static class OggState {

        SyncState syncState;
        StreamState streamState;
        VorbisComment vorbisComment;
        VorbisInfo vorbisInfo;

        RandomAccessSource source;
        int serialNumber;
        byte[] identHeader;
        byte[] commentHeader;
        int identLength;
        int commentLength;
        String vendorName;
        int pageCount;
        /**
         * One OggPage object is reused for every page pulled from syncState.
         */
        OggPage page = new OggPage();
    }


}
