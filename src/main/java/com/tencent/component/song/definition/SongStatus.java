/*
 * Reads and writes bit 1 of a SongInfo's status and keeps every other bit as it was. Example:
 * status 5 becomes 7 when set to true, and 7 goes back to 5 when set to false.
 */
package com.tencent.component.song.definition;

import com.tencent.component.song.SongInfo;

public class SongStatus {

    private static final int FLAG_2 = 1 << 1;

    public static void setFlag2(SongInfo songInfo, boolean isDownloadSong) {
        int status = songInfo.getStatus();

        if (isDownloadSong) {
            status |= FLAG_2;
        } else {
            status &= ~FLAG_2;
        }

        songInfo.setStatus(status);
    }

    public static boolean hasFlag2(SongInfo songInfo) {
        return (songInfo.getStatus() & FLAG_2) > 0;
    }
}
