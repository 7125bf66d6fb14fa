/*
 * Reads container and stream metadata of one media file through native code. The constructor opens
 * native state for the path, and findStreamInfo fills the cached track arrays and default track
 * indices. A successful findStreamInfo result is cached, so repeated calls return 0 at once. Index
 * getters pass a stream index straight to native code, while the audio and video getters go
 * through the default track and fall back to "none", 0 or -1 when that index is negative. Native
 * state is freed by release, close or finalize.
 */
package com.tencent.intoo.media_edc_tools;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;

public class MediaInfo implements Closeable {

    static {
        NativeLibraryLoader.load();
        native_init();
    }

    private static final String TAG = "MediaInfo";
    private static final String UNKNOWN_PROFILE = "none";
    private static final String UNKNOWN_CODEC_NAME = "none";

    private long mNativeContext;
    private String mPath;
    /**
     * Set only after a successful native lookup, so a failed findStreamInfo can be called again.
     */
    private boolean mHasStreamInfo = false;
    /**
     * Start empty and are never null, because null native results are ignored; the length and
     * has-track getters work before stream info is read.
     */
    private int[] mVideoTracks = new int[0];
    private int[] mAudioTracks = new int[0];
    /**
     * -1 means no default track is known; the convenience getters check for a value of at least 0
     * before using it.
     */
    private int mDefaultVideoTrack = -1;
    private int mDefaultAudioTrack = -1;

    public MediaInfo(String filePath) {
        mPath = filePath;
        native_create(filePath);
    }

    public void release() {
        native_release();
    }

    boolean isReleased() {
        return mNativeContext == 0;
    }

    @Override
    protected void finalize() throws Throwable {
        if (mNativeContext != 0) {
            native_release();
        }
        super.finalize();
    }

    @Override
    public void close() throws IOException {
        release();
    }

    /**
     * Returns the native status code. On failure it logs and leaves every cached field unchanged.
     * A default index stays -1 when its track list came back null.
     */
    public int findStreamInfo() {
        if (mHasStreamInfo) {
            Log.i(TAG, "skip call findStreamInfo again");
            return 0;
        }
        int ret = native_findStreamInfo();
        if (ret != 0) {
            Log.e(TAG, "find stream info failed: " + ret + ", path " + mPath);
        } else {
            int[] tracks = native_getVideoTracks();
            if (tracks != null) {
                mVideoTracks = tracks;
                mDefaultVideoTrack = native_getDefaultVideoTrack();
            }
            tracks = native_getAudioTracks();
            if (tracks != null) {
                mAudioTracks = tracks;
                mDefaultAudioTrack = native_getDefaultAudioTrack();
            }
            mHasStreamInfo = true;
        }
        return ret;
    }

    public int[] getVideoTracks() {
        // Returns a copy so that callers cannot change the cached track list.
        return Arrays.copyOf(mVideoTracks, mVideoTracks.length);
    }

    public int getVideoTrackLength() {
        return mVideoTracks.length;
    }

    public int[] getAudioTracks() {
        return Arrays.copyOf(mAudioTracks, mAudioTracks.length);
    }

    public int getAudioTrackLength() {
        return mAudioTracks.length;
    }

    public int getDefaultVideoTrack() {
        return mDefaultVideoTrack;
    }

    public int getDefaultAudioTrack() {
        return mDefaultAudioTrack;
    }

    public boolean hasVideoTrack() {
        return mVideoTracks.length > 0;
    }

    public boolean hasAudioTrack() {
        return mAudioTracks.length > 0;
    }

    /**
     * A null native name becomes "none".
     */
    public String getCodecName(int index) {
        String name = native_getCodecName(index);
        return name != null ? name : UNKNOWN_CODEC_NAME;
    }

    public String getVideoCodecName() {
        if (mDefaultVideoTrack >= 0) {
            return getCodecName(mDefaultVideoTrack);
        }
        return UNKNOWN_CODEC_NAME;
    }

    public String getAudioCodecName() {
        if (mDefaultAudioTrack >= 0) {
            return getCodecName(mDefaultAudioTrack);
        }
        return UNKNOWN_CODEC_NAME;
    }

    /**
     * Width, height, total bitrate, fps and rotation go straight to native code and do not use the
     * default track indices.
     */
    public int getWidth() {
        return native_getWidth();
    }

    public int getHeight() {
        return native_getHeight();
    }

    public long getTotalBitrate() {
        return native_getTotalBitrate();
    }

    public long getBitrate(int index) {
        return native_getBitrate(index);
    }

    public long getVideoBitrate() {
        if (mDefaultVideoTrack >= 0) {
            return getBitrate(mDefaultVideoTrack);
        }
        return 0;
    }

    public long getAudioBitrate() {
        if (mDefaultAudioTrack >= 0) {
            return getBitrate(mDefaultAudioTrack);
        }
        return 0;
    }

    /**
     * Both a null and an empty native profile become "none".
     */
    public String getProfile(int index) {
        String profile = native_getProfile(index);
        return (profile != null && !profile.isEmpty()) ? profile : UNKNOWN_PROFILE;
    }

    public String getAudioProfile() {
        if (mDefaultAudioTrack >= 0) {
            return getProfile(mDefaultAudioTrack);
        }
        return UNKNOWN_PROFILE;
    }

    public String getVideoProfile() {
        if (mDefaultVideoTrack >= 0) {
            return getProfile(mDefaultVideoTrack);
        }
        return UNKNOWN_PROFILE;
    }

    public int getLevel(int index) {
        return native_getLevel(index);
    }

    public int getAudioLevel() {
        if (mDefaultAudioTrack >= 0) {
            return getLevel(mDefaultAudioTrack);
        }
        // Level falls back to -1, while bitrate, duration, sample rate and channels fall back to
        // 0.
        return -1;
    }

    public int getVideoLevel() {
        if (mDefaultVideoTrack >= 0) {
            return getLevel(mDefaultVideoTrack);
        }
        return -1;
    }

    public float getAvgFps() {
        return native_getAvgFps();
    }

    public float getRotation() {
        return native_getRotation();
    }

    public long getDuration(int index) {
        return native_getDuration(index);
    }

    public long getAudioDuration() {
        if (mDefaultAudioTrack >= 0) {
            return getDuration(mDefaultAudioTrack);
        }
        return 0;
    }

    public long getVideoDuration() {
        if (mDefaultVideoTrack >= 0) {
            return getDuration(mDefaultVideoTrack);
        }
        return 0;
    }

    public int getSampleRate(int index) {
        return native_getSampleRate(index);
    }

    /**
     * This no-argument overload reads the default audio track.
     */
    public int getSampleRate() {
        if (mDefaultAudioTrack >= 0) {
            return getSampleRate(mDefaultAudioTrack);
        }
        return 0;
    }

    public int getChannels(int index) {
        return native_getChannels(index);
    }

    public int getChannels() {
        if (mDefaultAudioTrack >= 0) {
            return getChannels(mDefaultAudioTrack);
        }
        return 0;
    }

    private native void native_create(String filePath);
    private native void native_release();
    private native int native_findStreamInfo();
    private native int[] native_getVideoTracks();
    private native int[] native_getAudioTracks();
    private native int native_getDefaultVideoTrack();
    private native int native_getDefaultAudioTrack();
    private native String native_getCodecName(int index);
    private native int native_getWidth();
    private native int native_getHeight();
    private native long native_getTotalBitrate();
    private native long native_getBitrate(int index);
    private native String native_getProfile(int index);
    private native int native_getLevel(int index);
    private native float native_getAvgFps();
    private native float native_getRotation();
    private native long native_getDuration(int index);
    private native int native_getSampleRate(int index);
    private native int native_getChannels(int index);

    private static native void native_init();
}
