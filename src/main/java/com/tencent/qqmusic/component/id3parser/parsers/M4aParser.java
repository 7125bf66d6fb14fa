/*
 * Extracts album, artist and title from an MP4/M4A stream by scanning atom headers in file order.
 * After checking that the first atom is "ftyp", parse reads 8-byte headers one after another.
 * Container atoms are entered by leaving their body unskipped, "meta" also drops its 4-byte
 * version and flags, and other atoms are skipped by their declared size. When a header names an
 * ©alb, ©ART or ©nam item, the following "data" atom's payload is decoded as UTF-8 into the tag.
 * Scanning ends at end of stream or on any Throwable, which is logged, and the fields set so far
 * are returned.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

public class M4aParser implements Parser {

    private static final String LOG_TAG = "M4AParser";

    /**
     * find_atom holds one of these codes for the latest header; only ALBUM, ARTIST, TITLE and YEAR
     * make the loop read a data atom next.
     */
    private static final int TYPE_META  = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_ARTIST= 2;
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_YEAR  = 4;
    private static final int TYPE_OTHER = 5;

    @Override
    public Format getFormat() {
        return Format.M4A;
    }


    @Override
    public Id3Tag parse(RandomAccessSource audioStream) throws IOException {
        Id3Tag info = new Id3Tag();
        try {
            //atom header: size 4bytes + atom name 4 bytes
            byte[] header = new byte[4];
            // The first four bytes are the ftyp atom's big-endian size, which includes its own
            // 8-byte header.
            audioStream.readFully(header, 0, header.length);
            int size = readBigEndianInt(header);
            audioStream.readFully(header, 0, header.length);
            if(!(header[0] == 'f' && header[1] == 't' && header[2] == 'y' && header[3] == 'p'))
            {
                return info;
            }
            // Example: an ftyp size of 32 skips 24 more bytes, leaving the stream at the next atom
            // header.
            audioStream.skip(size-8);// rest of ftyp
            byte atom[] = new byte[8];
            byte value[] = new byte[8];

            int find_atom = TYPE_OTHER;
            while ( true )
            {
                // Each pass reads one 8-byte header: a 4-byte size then a 4-byte name at
                // atom[4..7]; only a -1 from read ends the loop normally.
                if (audioStream.read(atom) == -1 ) {
                    break;
                }

                // These containers hold child atoms directly, so their bodies are not skipped and
                // the next read lands on the first child header.
                if(//skip
                        ( atom[4] == 'm' && atom[5] == 'o' && atom[6] == 'o' && atom[7] == 'v')
                        ||  ( atom[4] == 't' && atom[5] == 'r' && atom[6] == 'a' && atom[7] == 'k')
                        ||  ( atom[4] == 'm' && atom[5] == 'd' && atom[6] == 'i' && atom[7] == 'a')
                        ||  ( atom[4] == 'm' && atom[5] == 'i' && atom[6] == 'n' && atom[7] == 'f')
                        ||  ( atom[4] == 's' && atom[5] == 't' && atom[6] == 'b' && atom[7] == 'l')
                        ||  ( atom[4] == 'u' && atom[5] == 'd' && atom[6] == 't' && atom[7] == 'a')
                        ||  ( atom[4] == 'i' && atom[5] == 'l' && atom[6] == 's' && atom[7] == 't')
                        ||  ( atom[4] == 'm' && atom[5] == 'o' && atom[6] == 'o' && atom[7] == 'v') )
                {
                    find_atom = TYPE_OTHER;
                }
                else if ( atom[4] == 'm' && atom[5] == 'e' && atom[6] == 't' && atom[7] == 'a' )
                {
                    // "meta" is a full atom: 4 bytes of version and flags come before its
                    // children.
                    audioStream.skip(4);
                    find_atom = TYPE_META;
                }
                else if (atom[4] == -87 )
                {
                    if( atom[5] == 'a' && atom[6] == 'l' && atom[7] == 'b' ) {
                        find_atom = TYPE_ALBUM;
                    }
                    else if( atom[5] == 'A' && atom[6] == 'R'&& atom[7] == 'T' ) {
                        find_atom = TYPE_ARTIST;
                    }
                    else if( atom[5] == 'n' && atom[6] == 'a' && atom[7] == 'm' ) {
                        find_atom = TYPE_TITLE;
                    }
                    else if( atom[5] == 'd' && atom[6] == 'a' && atom[7] == 'y' ) {
                        find_atom = TYPE_YEAR;
                    }
                    else {
                        find_atom = TYPE_OTHER;
                    }
                }
                else if ( atom[4] == 'c' && atom[5] == 'o' && atom[6] == 'v' && atom[7] == 'r' )
                {
                    // Cover art is skipped by size, and continue leaves find_atom as set by the
                    // previous header.
                    int len = readBigEndianInt(atom)-8;
                    audioStream.skip(len);
                    continue;
                }
                else
                {
                    // Any other atom is skipped whole, using its size minus the 8 header bytes
                    // already read.
                    int len = readBigEndianInt(atom)-8;
                    audioStream.skip(len);
                    find_atom =  TYPE_OTHER;
                }
                if ( find_atom != TYPE_META && find_atom != TYPE_OTHER )
                {
                    // value takes the nested atom's size and name; if the name is not "data",
                    // scanning resumes right after those 8 bytes as if a new header followed.
                    audioStream.readFully(value, 0, value.length);
                    int len = readBigEndianInt(value);
                    if(!(value[4] == 'd' && value[5] == 'a' && value[6] == 't' && value[7] == 'a')) {
                        continue;
                    }
                    else {
                        // These 8 bytes are the data atom's type indicator and locale, so the text
                        // length is size - 16; e.g. size 21 gives 5 bytes.
                        audioStream.skip(8);// skip the rest of the data atom header
                        if(len > 16) {

                            len -= 16;
                            byte[] text = new byte[len];
                            audioStream.readFully(text, 0, text.length);
                            // TYPE_YEAR falls to the default branch: its text is read to advance
                            // the stream but is not stored.
                            switch(find_atom) {
                            case TYPE_ALBUM:
                                info.setAlbum(new String(text,0,len,"utf-8").trim());
                                break;
                            case TYPE_ARTIST:
                                info.setArtist(new String(text,0,len,"utf-8").trim());
                                break;
                            case TYPE_TITLE:
                                info.setTitle(new String(text,0,len,"utf-8").trim());
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch ( Throwable e)
        {
            Id3Log.LOG.error(LOG_TAG, e);
        }

        return info;
    }

    /**
     * Combines the first four bytes most-significant first; e.g. 00 00 00 20 gives 32, and a set
     * top bit gives a negative size.
     */
    private int readBigEndianInt(byte[] data) {
        int i = ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16)
                | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        return i;
    }

}
