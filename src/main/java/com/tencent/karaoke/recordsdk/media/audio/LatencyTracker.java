package com.tencent.karaoke.recordsdk.media.audio;

import android.media.AudioTrack;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tracks an AudioTrack's playback position in microseconds: from the track's timestamps
 * (AudioTimestampPoller) once they are steady, else from its playback head less its output
 * latency. Timestamps more than 5 s off the system clock or the playback head are dropped, and so
 * is a latency above 5 s; the listener is told of each.
 */
public class LatencyTracker {
    private static final long MAX_AUDIO_TIMESTAMP_OFFSET_US = 5000000;
    private static final long MAX_LATENCY_US = 5000000;

    public interface Listener {
        void onBufferSize(int bufferSize, long bufferSizeMs);

        void onPositionFramesMismatch(long audioTimestampPositionUs, long audioTimestampSystemTimeUs,
                                      long systemTimeUs, long playbackPositionUs);

        void onSystemTimeMismatch(long audioTimestampPositionUs, long audioTimestampSystemTimeUs,
                                  long systemTimeUs, long playbackPositionUs);

        void onInvalidLatency(long latencyUs);
    }

    private final Listener listener;
    private Method getLatencyMethod;
    private AudioTrack audioTrack;
    private AudioTimestampPoller timestampPoller;
    private int sampleRate;
    private long bufferSizeUs;
    private long latencyUs;

    public LatencyTracker(Listener listener) {
        this.listener = listener;
        try {
            // AudioTrack's output latency in ms is a hidden method.
            getLatencyMethod = AudioTrack.class.getMethod("getLatency");
        } catch (NoSuchMethodException e) {
            getLatencyMethod = null;
        }
    }

    public void setAudioTrack(AudioTrack track, int channelCount, int audioSessionId) {
        audioTrack = track;
        sampleRate = track.getSampleRate();
        timestampPoller = new AudioTimestampPoller(track);
        latencyUs = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int bufferFrames = track.getBufferSizeInFrames();
            bufferSizeUs = framesToUs(bufferFrames);
            listener.onBufferSize(bufferFrames * channelCount * 2, bufferSizeUs / 1000);
        }
    }

    public void startTimestamps() {
        timestampPoller.reset();
    }

    public void stopTimestamps() {
        timestampPoller.stopPolling();
    }

    /**
     * @param sourceEnded true once everything is written: the output latency is then not taken off
     */
    public long getCurrentPositionUs(boolean sourceEnded) {
        long systemTimeUs = System.nanoTime() / 1000;
        long playbackPositionUs = framesToUs(audioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL);
        pollTimestamp(systemTimeUs, playbackPositionUs);
        if (timestampPoller.isTimestampReady()) {
            long timestampPositionUs = framesToUs(timestampPoller.getTimestampPositionFrames());
            return timestampPositionUs + (systemTimeUs - timestampPoller.getTimestampTimeUs());
        }
        if (sourceEnded) {
            return playbackPositionUs;
        }
        updateLatency();
        return Math.max(0, playbackPositionUs - latencyUs);
    }

    private void pollTimestamp(long systemTimeUs, long playbackPositionUs) {
        if (!timestampPoller.maybePollTimestamp(systemTimeUs)) {
            return;
        }
        long timestampTimeUs = timestampPoller.getTimestampTimeUs();
        long timestampPositionUs = framesToUs(timestampPoller.getTimestampPositionFrames());
        if (Math.abs(timestampTimeUs - systemTimeUs) > MAX_AUDIO_TIMESTAMP_OFFSET_US) {
            listener.onSystemTimeMismatch(timestampPositionUs, timestampTimeUs, systemTimeUs, playbackPositionUs);
            timestampPoller.reset();
        } else if (Math.abs(timestampPositionUs - playbackPositionUs) > MAX_AUDIO_TIMESTAMP_OFFSET_US) {
            listener.onPositionFramesMismatch(timestampPositionUs, timestampTimeUs, systemTimeUs, playbackPositionUs);
            timestampPoller.reset();
        }
    }

    /**
     * The track's latency less its buffer, the part that the playback head does not already show.
     */
    private void updateLatency() {
        if (getLatencyMethod == null) {
            return;
        }
        try {
            Integer latencyMs = (Integer) getLatencyMethod.invoke(audioTrack);
            if (latencyMs == null) {
                return;
            }
            latencyUs = Math.max(latencyMs * 1000L - bufferSizeUs, 0);
            if (latencyUs > MAX_LATENCY_US) {
                listener.onInvalidLatency(latencyUs);
                latencyUs = 0;
            }
        } catch (Exception e) {
            getLatencyMethod = null;
        }
    }

    private long framesToUs(long frames) {
        return sampleRate <= 0 ? 0 : frames * 1000000 / sampleRate;
    }
}
