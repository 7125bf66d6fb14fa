// Stand-in for the vendor audio engine's format types (com.tencent.qqmusic.mediaplayer): written
// from this app's callers only.
package com.tencent.qqmusic.mediaplayer;

public final class AudioFormat {

    private AudioFormat() {
    }

    public enum AudioType {
        UNSUPPORT,
        MP3,
        AAC,
        WAV,
        FLAC,
        OGG;

        /** Sniffs the type from the first bytes of a file. */
        public static AudioType of(byte[] head, int length) {
            if (length >= 4 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F') return WAV;
            if (length >= 4 && head[0] == 'f' && head[1] == 'L' && head[2] == 'a' && head[3] == 'C') return FLAC;
            if (length >= 4 && head[0] == 'O' && head[1] == 'g' && head[2] == 'g' && head[3] == 'S') return OGG;
            if (length >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') return AAC;
            if (length >= 3 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') return MP3;
            if (length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0) return MP3;
            return UNSUPPORT;
        }
    }
}
