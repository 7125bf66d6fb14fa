/*
 * Builds three small media files byte by byte in a temporary folder and checks that
 * Id3Parser.parseFile reads title, artist and album back from them. The two MP3 cases put together
 * ID3v2 text frames with frame() and prefix a ten-byte tag header whose size is syncsafe. The Ogg
 * case wraps the Vorbis identification, comment and setup packets into pages with page(), with
 * comment strings written by lengthPrefixed(). Each file goes to disk through write(), because the
 * parser is given a path, not bytes.
 */
package com.tencent.qqmusic.component.id3parser;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * F16: title, artist and album come out of an MP3's ID3v2 tag and an Ogg Vorbis stream's
 * comment header.
 */
public class Id3ParserTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the fixed
     * file names never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheId3v2TagOfAnMp3() throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frame(frames, "TIT2", "Twinkle Star");
        frame(frames, "TPE1", "Kids Choir");
        frame(frames, "TALB", "Night Songs");
        byte[] body = frames.toByteArray();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // ID3v2 header: the magic, major version 3, revision 0, then a zero flags byte, so no
        // extended header is declared.
        file.write(new byte[]{'I', 'D', '3', 3, 0, 0});
        int size = body.length;
        // The tag size leaves out the ten-byte header and is syncsafe: seven bits per byte, most
        // significant first. Here the body is 23 + 21 + 22 = 66 bytes, so the four bytes are 0, 0,
        // 0, 66.
        file.write(new byte[]{(byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f), (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)});
        file.write(body);
        // Zero bytes follow the tag, so the file goes on past the size the header declares.
        file.write(new byte[512]);

        Id3Tag tag = new Id3Parser().parseFile(write("song.mp3", file.toByteArray()));

        assertEquals("Twinkle Star", tag.getTitle());
        assertEquals("Kids Choir", tag.getArtist());
        assertEquals("Night Songs", tag.getAlbum());
    }

    @Test
    public void readsAnId3v24TagWithALargeFrameFirst() throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // ID3v2.4 frame sizes are syncsafe: 200 is written as 1, 72.
        frames.write("PRIV".getBytes(StandardCharsets.US_ASCII));
        // Two zero flag bytes follow the size, and the 200 zero bytes after them are the frame's
        // content. Read as a plain big-endian number, 0,0,1,72 would be 328, which would overshoot
        // TIT2.
        frames.write(new byte[]{0, 0, 1, 72, 0, 0});
        frames.write(new byte[200]);
        // The é is one ISO-8859-1 byte under encoding byte 0. All frame() sizes here are under
        // 128, so their plain and syncsafe forms agree.
        frame(frames, "TIT2", "Caf\u00e9 Song");
        frame(frames, "TPE1", "Kids Choir");
        // TPE2 comes after TPE1, and the expected artist is still TPE1's value.
        frame(frames, "TPE2", "Various Artists");
        frame(frames, "TALB", "Night Songs");
        byte[] body = frames.toByteArray();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Version-4 header that fills only the two low syncsafe size bytes, which holds while the
        // body is under 16384 bytes. Here it is 210 + 20 + 21 + 26 + 22 = 299, written as 2, 43.
        file.write(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, (byte) (body.length >> 7 & 0x7f), (byte) (body.length & 0x7f)});
        file.write(body);
        file.write(new byte[512]);

        Id3Tag tag = new Id3Parser().parseFile(write("song24.mp3", file.toByteArray()));

        assertEquals("Caf\u00e9 Song", tag.getTitle());
        assertEquals("Kids Choir", tag.getArtist());
        assertEquals("Night Songs", tag.getAlbum());
    }

    @Test
    public void readsTheVorbisCommentsOfAnOgg() throws Exception {
        // Vorbis identification packet: type 1, "vorbis", a zero version, the channel count 2 at
        // byte 11 and the low bytes of the little-endian sample rate at bytes 12 and 13.
        byte[] ident = new byte[30];
        ident[0] = 1;
        System.arraycopy("vorbis".getBytes(StandardCharsets.US_ASCII), 0, ident, 1, 6);
        ident[11] = 2;
        ident[12] = (byte) 0x44;
        ident[13] = (byte) 0xac;
        ByteArrayOutputStream comment = new ByteArrayOutputStream();
        // Comment packet: type 3, "vorbis", the vendor string, a little-endian count of 2, then
        // each KEY=value length-prefixed.
        comment.write(3);
        comment.write("vorbis".getBytes(StandardCharsets.US_ASCII));
        lengthPrefixed(comment, "test vendor");
        comment.write(new byte[]{2, 0, 0, 0});
        lengthPrefixed(comment, "TITLE=Rain Song");
        // The key is lower case, yet the artist is still expected, so field names must match
        // regardless of case.
        lengthPrefixed(comment, "artist=Little Band");
        byte[] setup = {5, 'v', 'o', 'r', 'b', 'i', 's'};

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(page(0, ident));
        // The comment and setup packets share page 1. Its lacing table is [67, 7], because the
        // comment packet is 7 + 15 + 4 + 19 + 22 = 67 bytes.
        file.write(page(1, comment.toByteArray(), setup));
        file.write(new byte[64]);

        Id3Tag tag = new Id3Parser().parseFile(write("song.ogg", file.toByteArray()));

        assertEquals("Rain Song", tag.getTitle());
        assertEquals("Little Band", tag.getArtist());
    }

    /**
     * Returns the absolute path, the form parseFile takes. newFile fails if the name already
     * exists in the folder.
     */
    private String write(String name, byte[] bytes) throws Exception {
        File out = folder.newFile(name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(bytes);
        }
        return out.getAbsolutePath();
    }

    /**
     * Appends a text frame: a four-byte ID, a plain big-endian size counting the text plus one
     * encoding byte, two zero flag bytes, encoding byte 0, then the unterminated text. For "Kids
     * Choir" the size is 11 and the frame takes 21 bytes.
     */
    private static void frame(ByteArrayOutputStream out, String id, String text) throws Exception {
        byte[] value = text.getBytes(StandardCharsets.ISO_8859_1);
        int size = value.length + 1;
        out.write(id.getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0});
        out.write(value);
    }

    private static void lengthPrefixed(ByteArrayOutputStream out, String text) throws Exception {
        byte[] value = text.getBytes(StandardCharsets.UTF_8);
        // A 32-bit little-endian byte count with only its two low bytes filled, so texts must stay
        // under 65536 bytes.
        out.write(new byte[]{(byte) value.length, (byte) (value.length >> 8), 0, 0});
        out.write(value);
    }

    /**
     * Wraps packets into one Ogg page: "OggS", version 0, a header-type byte marking the first
     * page as the beginning of the stream, a zero granule position, serial number 7, the given
     * sequence number, zero checksum bytes, then the segment count, the lacing table and the data.
     */
    private static byte[] page(int sequence, byte[]... packets) throws Exception {
        ByteArrayOutputStream lacing = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] packet : packets) {
            int left = packet.length;
            // Each packet becomes 255-byte segments plus a final shorter one. A 255-byte packet
            // gets 255 then 0, since only a value below 255 ends a packet. The count written below
            // is one byte, so a page holds at most 255 lacing values.
            while (left >= 255) {
                lacing.write(255);
                left -= 255;
            }
            lacing.write(left);
            body.write(packet);
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        page.write(new byte[]{'O', 'g', 'g', 'S', 0, (byte) (sequence == 0 ? 2 : 0)});
        page.write(new byte[8]);
        page.write(new byte[]{7, 0, 0, 0, (byte) sequence, 0, 0, 0, 0, 0, 0, 0});
        page.write(lacing.size());
        page.write(lacing.toByteArray());
        page.write(body.toByteArray());
        return page.toByteArray();
    }
}
