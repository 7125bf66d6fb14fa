package com.tencent.karaoke.recordsdk.media;

/**
 * What one sing is made of: its type (mode), the accompaniment, the PCM files that the sing
 * writes (accompaniment and microphone, 44100 Hz stereo 16 bit) and its time range in
 * milliseconds.
 */
public class KaraServiceSingInfo {
    public int mode;
    public boolean enabled;
    public String accompanyPath;
    public String lyricPath;
    public String obbPcmPath;
    public String micPcmPath;
    public boolean obbReady;
    public boolean isObbComplete;
    public int startTime;
    public int endTime;
    public int songDuration;
    public int obbDuration;

    @Override
    public String toString() {
        return "KaraServiceSingInfo{mode=" + mode + ", accompanyPath=" + accompanyPath
                + ", obbPcmPath=" + obbPcmPath + ", micPcmPath=" + micPcmPath
                + ", startTime=" + startTime + ", endTime=" + endTime
                + ", songDuration=" + songDuration + ", obbDuration=" + obbDuration + '}';
    }
}
