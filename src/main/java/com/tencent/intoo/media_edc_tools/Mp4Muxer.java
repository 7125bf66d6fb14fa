/*
 * Writes encoded audio and video samples into an MP4 file through native code. Each public method
 * maps onto one native call and returns its status code unchanged. The Java side only checks
 * arguments and makes sure any buffer passed to native code is direct, copying heap buffers into
 * newly allocated direct ones. Native state is tied to mNativeContext and freed by release, close
 * or finalize.
 */
package com.tencent.intoo.media_edc_tools;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Mp4Muxer implements Closeable {

    /**
     * Values passed as codecId to the add-track methods; FLAGS_KEYFRAME is passed in writeFrame's
     * flags.
     */
    public static final int AUDIO_CODEC_AAC = 1;

    public static final int VIDEO_CODEC_H264 = 10;

    public static final int FLAGS_KEYFRAME = 1;

    static {
        NativeLibraryLoader.load();
        native_init();
    }

    private static final String TAG = "Mp4MuxerJava";

    private long mNativeContext;

    public Mp4Muxer(String outputPath) {
        native_create(outputPath);
    }

    public void release() {
        native_release();
    }

    boolean isReleased() {
        return mNativeContext == 0;
    }

    @Override
    public void close() throws IOException {
        release();
    }

    @Override
    protected void finalize() throws Throwable {
        if (mNativeContext != 0) {
            native_release();
        }
        super.finalize();
    }

    public int addAudioTrack(int codecId, int timeScale,
                             ByteBuffer config, int channelCount, int sampleRate,
                             int bitrate) {
        ByteBuffer buffer = config;
        int size = 0;
        // A null or empty config is sent as null with size 0. Otherwise the size is the limit of
        // the direct copy, which equals the original limit. For example, a heap buffer of capacity
        // 64 and limit 5 gives size 5.
        if (buffer == null || buffer.limit() <= 0) {
            Log.w(TAG, "addAudioTrack, csd is null");
            buffer = null;
        } else {
            buffer = toDirectBuffer(buffer);
            size = buffer.limit();
        }
        return native_addAudioTrack(codecId, timeScale, buffer, size,
                channelCount, sampleRate, bitrate);
    }

    public int addVideoTrack(int codecId, int timeScale,
                             ByteBuffer config, int width, int height, int bitrate) {
        ByteBuffer buffer = config;
        int size = 0;
        if (buffer == null || buffer.limit() <= 0) {
            Log.w(TAG, "addVideoTrack, csd is null");
            buffer = null;
        } else {
            buffer = toDirectBuffer(buffer);
            size = buffer.limit();
        }
        return native_addVideoTrack(codecId, timeScale, buffer, size,
                width, height, bitrate);
    }

    public int writeHeader() {
        return native_WriteHeader();
    }

    public int writeFrame(int track, ByteBuffer buffer, int offset, int size,
                          long presentationTimeUs, long decodingTimeUs, int flags) {
        if (buffer == null) {
            throw new IllegalArgumentException("byteBuffer must not be null");
        }
        // The range is checked against capacity rather than limit, because native code reads from
        // absolute offsets.
        if (offset < 0 || size < 0 || offset + size > buffer.capacity()) {
            throw new IllegalArgumentException("invalid offset or size, offset " + offset + ", size " + size);
        }
        // A heap buffer is duplicated and cleared, so the whole backing range from 0 to capacity
        // is copied and offset still points at the same bytes. The caller's position and limit
        // stay as they were.
        if (!buffer.isDirect()) {
            ByteBuffer whole = buffer.duplicate();
            ((Buffer) whole).clear();
            buffer = toDirectBuffer(whole);
        }
        return native_WriteFrame(track, buffer, offset, size,
                presentationTimeUs, decodingTimeUs, flags);
    }

    public int writeTrailer() {
        return native_WriteTrailer();
    }

    /**
     * A direct buffer is duplicated and rewound, so it shares content and the caller's position is
     * kept. A heap buffer is copied from 0 to its limit, then the copy is flipped to that limit.
     * The source buffer is rewound, so its position ends at 0.
     */
    private ByteBuffer toDirectBuffer(ByteBuffer buffer) {
        ByteBuffer direct;
        if (buffer.isDirect()) {
            direct = buffer.duplicate();
            ((Buffer) direct).rewind();
        } else {
            direct = ByteBuffer.allocateDirect(buffer.capacity());
            ((Buffer) buffer).rewind();
            direct.put(buffer);
            ((Buffer) direct).flip();
            ((Buffer) buffer).rewind();
        }
        return direct;
    }

    private final native void native_create(String outputPath);

    private final native void native_release();

    private final native int native_addAudioTrack(int codecId, int timeScale,
                                                  ByteBuffer config, int csdSize, int channelCount, int sampleRate,
                                                  int bitrate);

    private final native int native_addVideoTrack(int codecId, int timeScale,
                                                  ByteBuffer config, int csdSize, int width, int height,
                                                  int bitrate);

    private final native int native_WriteHeader();

    private final native int native_WriteFrame(int track, ByteBuffer byteBuffer, int offset, int size,
                                               long presentationTimeUs, long decodingTimeUs, int flags);

    private final native int native_WriteTrailer();

    private static final native void native_init();
}
