package com.tencent.wesing.h264ffmpeg;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the native ffmpeg H.264 decoder: decodes nothing. It reads the video track of a
 * file through MediaExtractor and hands on each sample's bytes as a frame, with its time in ms;
 * -1000 marks the end.
 */
public class H264Decoder {
    private static final int END = -1000;

    private final String path;
    private MediaExtractor extractor;

    public int width;
    public int height;
    public int rotation;
    public int duration;

    public H264Decoder(String path) {
        this.path = path;
    }

    public int init() {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
                return 0;
            }
        }
        return -2;
    }

    public int decode(byte[] frame) {
        if (extractor == null) {
            return END;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0) {
            return END;
        }
        int timeMs = (int) (extractor.getSampleTime() / 1000);
        extractor.advance();
        return timeMs;
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
