/*
 * Answers the metadata retriever's calls from android.media.MediaMetadataRetriever: key names map
 * to Android's constants, frames come from Android's getFrameAtTime, and getFrameSequentially
 * steps through the file from a position kept in the object, which each setDataSource resets to
 * zero.
 */
package com.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native metadata retriever library (not available here): the same calls,
 * served by android.media.MediaMetadataRetriever. No native library is loaded.
 */
public class QQMusicMediaMetadataRetriever {

    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("album", MediaMetadataRetriever.METADATA_KEY_ALBUM);
        KEYS.put("artist", MediaMetadataRetriever.METADATA_KEY_ARTIST);
        KEYS.put("title", MediaMetadataRetriever.METADATA_KEY_TITLE);
        KEYS.put("duration", MediaMetadataRetriever.METADATA_KEY_DURATION);
        KEYS.put("mimetype", MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        KEYS.put("bitrate", MediaMetadataRetriever.METADATA_KEY_BITRATE);
        KEYS.put("width", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        KEYS.put("height", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        KEYS.put("rotate", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        KEYS.put("framerate", MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        KEYS.put("framecount", MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // position of the next getFrameSequentially frame, in microseconds
    private long nextFrameUs = 0;

    public QQMusicMediaMetadataRetriever(ILibLoader libLoader) {
    }

    /**
     * Maps a key name to MediaMetadataRetriever's constant, or -1 when it has none.
     */
    public static int getMetadataKey(String key) {
        Integer k = key == null ? null : KEYS.get(key);
        return k == null ? -1 : k;
    }

    public void setDataSource(String path) {
        nextFrameUs = 0;
        retriever.setDataSource(path);
    }

    public void setDataSource(String uri, Map<String, String> headers) {
        nextFrameUs = 0;
        retriever.setDataSource(uri, headers);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        nextFrameUs = 0;
        retriever.setDataSource(fd, offset, length);
    }

    public void setDataSource(FileDescriptor fd) {
        nextFrameUs = 0;
        retriever.setDataSource(fd);
    }

    public void setDataSource(Context context, Uri uri) {
        nextFrameUs = 0;
        retriever.setDataSource(context, uri);
    }

    public String extractMetadata(String key) {
        int k = getMetadataKey(key);
        return k < 0 ? null : retriever.extractMetadata(k);
    }

    public String extractMetadataFromChapter(String key, int chapterId) {
        return extractMetadata(key);
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public Bitmap getFrameAtTime(long timeUs) {
        return retriever.getFrameAtTime(timeUs);
    }

    public Bitmap getFrameAtTime() {
        return retriever.getFrameAtTime();
    }

    /**
     * The frame after the previous one, one frame interval (24 fps without a frame rate) apart.
     */
    public Bitmap getFrameSequentially() {
        String fps = extractMetadata("framerate");
        float rate = fps == null ? 24 : Float.parseFloat(fps);
        Bitmap frame = retriever.getFrameAtTime(nextFrameUs, MediaMetadataRetriever.OPTION_CLOSEST);
        nextFrameUs += (long) (1000000 / (rate > 0 ? rate : 24));
        return frame;
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, option);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, dstWidth, dstHeight, true);
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int scaleRatio) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, option);
        if (frame == null || scaleRatio <= 1) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, frame.getWidth() / scaleRatio, frame.getHeight() / scaleRatio, true);
    }

    public void setSurface(Object surface) {
    }

    public void release() {
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
        }
    }
}
