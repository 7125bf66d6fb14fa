/*
 * Two flags drive the engine: turnedOn records what the caller asked for, and running records
 * whether the playback thread is alive. turnFeedback sets turnedOn and starts or stops the loop.
 * enableFeedback and onHeadsetPlug stop the loop, or restart it only while turnedOn is set, so a
 * headset plugged back in resumes monitoring without a new request. startLoop opens a recorder and
 * a track and hands both to play on a new thread, which owns and releases them. stopLoop clears
 * running and waits for that thread to end.
 */
package com.tencent.karaoke.recordsdk.c;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.tencent.karaoke.recordsdk.b.Logger;

/**
 * In-ear monitoring in software: a thread reads the microphone and plays it straight back at the
 * set volume. Supported where the app may record and the microphone can be opened at 44.1 kHz.
 */
public class Flag32Feedback implements FeedbackEngine {
    private static final String TAG = "SoftFeedback";
    private static final int SAMPLE_RATE = 44100;

    private final Context context;
    /**
     * Written by the caller's thread and read by the loop thread, hence volatile.
     */
    private volatile float volume = 0.5f;
    /**
     * Kept so that plug and enable events can restart the loop later.
     */
    private volatile boolean turnedOn;
    /**
     * Guarded by this object's monitor; it is swapped only inside synchronized code.
     */
    private Thread loop;
    /**
     * Set by startLoop and cleared by stopLoop or by play's finally block; the loop checks it
     * before each buffer.
     */
    private volatile boolean running;

    public Flag32Feedback(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // getMinBufferSize returns a negative error code when the format can't be opened, so a
        // positive size means 44.1 kHz mono 16-bit capture is available.
        return AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) > 0;
    }

    @Override
    public boolean enableFeedback(boolean enable) {
        if (!enable) {
            stopLoop();
        } else if (turnedOn) {
            startLoop();
        }
        // Reports the requested value whether or not the loop actually started.
        return enable;
    }

    @Override
    public synchronized boolean isKaraokeEnabled() {
        // Reports whether the loop thread runs, not whether feedback is turned on: after a failed
        // read the loop ends and this is false while turnedOn stays true.
        return running;
    }

    /**
     * Unplugged, the voice would go out of the loudspeaker, so the loop stops; plugged in again,
     * it resumes if feedback is turned on.
     */
    @Override
    public void onHeadsetPlug(boolean plugged) {
        if (!plugged) {
            stopLoop();
        } else if (turnedOn) {
            startLoop();
        }
    }

    @Override
    public boolean turnFeedback(boolean isOn) {
        turnedOn = isOn;
        // turnedOn is stored first so later plug events follow it. Turning on returns false when
        // the devices can't be opened; turning off always returns true.
        return isOn ? startLoop() : stopLoop();
    }

    /**
     * The voice is played back dry: no reverb.
     */
    @Override
    public boolean setReverbMode(int reverbMode) {
        return false;
    }

    @Override
    public boolean setVolume(float volume) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        this.volume = Math.max(0f, Math.min(1f, volume));
        return true;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public String getName() {
        return TAG;
    }

    private synchronized boolean startLoop() {
        // A second start while the loop runs does nothing.
        if (running) {
            return true;
        }
        // The same byte size, at least 4096, sizes the recorder buffer, the track buffer and the
        // sample array.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord record;
        try {
            // No track exists yet, so a failure here has nothing else to release.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.error(TAG, "startLoop -> can't open the microphone", e);
            return false;
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        // If either device failed to initialize, both are released, because no thread will own
        // them.
        if (record.getState() != AudioRecord.STATE_INITIALIZED || track.getState() != AudioTrack.STATE_INITIALIZED) {
            Logger.warn(TAG, "startLoop -> devices not initialized");
            record.release();
            track.release();
            return false;
        }
        // Set before the thread starts so play's loop condition is true on its first check.
        running = true;
        // From here on only the loop thread touches record and track, and it releases them.
        loop = new Thread(() -> play(record, track, size), TAG);
        loop.start();
        return true;
    }

    private boolean stopLoop() {
        Thread thread;
        // Only the field swap holds the monitor. play's finally block needs the same monitor to
        // clear running, so joining while holding it would never return.
        synchronized (this) {
            running = false;
            thread = loop;
            loop = null;
        }
        // Joining the current thread would block forever, so a call from the loop thread itself
        // skips the wait.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    private void play(AudioRecord record, AudioTrack track, int size) {
        // Bytes to 16-bit samples: 4096 bytes give 2048 shorts.
        short[] samples = new short[size / 2];
        try {
            record.startRecording();
            track.play();
            while (running) {
                int count = record.read(samples, 0, samples.length);
                // A read of zero or an error code ends the loop, and finally releases both
                // devices.
                if (count <= 0) {
                    break;
                }
                // Read once per buffer, so a new volume takes effect from the next buffer.
                float gain = volume;
                for (int i = 0; i < count; i++) {
                    // For example, 20000 at gain 0.5 gives 10000; the gain is clamped to 0..1, so
                    // the product stays within short range.
                    samples[i] = (short) (samples[i] * gain);
                }
                track.write(samples, 0, count);
            }
        } finally {
            // Cleared under the monitor so isKaraokeEnabled and a later startLoop see that the
            // thread has ended.
            synchronized (this) {
                running = false;
            }
            record.release();
            track.release();
        }
    }
}
