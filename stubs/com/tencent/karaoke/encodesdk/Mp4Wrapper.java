package com.tencent.karaoke.encodesdk;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the karaoke encode SDK's native MP4 muxer: writes the encoded video and audio
 * samples it is given to the output file in the order they come, without an MP4 container.
 */
public class Mp4Wrapper {

    private FileOutputStream out;

    /** Seconds since 1970 at init: the file's creation time. */
    public long creationTime;

    public int init(String path, int width, int height, int timeScale, int frameRate,
                    int numChannels, int sampleRate, int frameSize) {
        return open(path);
    }

    public int init(String path, int numChannels, int sampleRate, int frameSize) {
        return open(path);
    }

    private int open(String path) {
        try {
            out = new FileOutputStream(path);
            creationTime = System.currentTimeMillis() / 1000;
            return 0;
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    public int writeVideo(byte[] data, int length, long timeMs) {
        return write(data, length);
    }

    public int writeAudio(byte[] data, int length) {
        return write(data, length);
    }

    private int write(byte[] data, int length) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, 0, length);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int optimize() {
        return out == null ? -1 : 0;
    }

    public void release() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
