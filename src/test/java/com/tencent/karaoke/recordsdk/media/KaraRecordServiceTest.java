/*
 * Drives KaraRecordService through its binder under Robolectric, with shadows standing in for the
 * device. The shadows supply a registered song track, a decoder that copies its input, a
 * microphone that always returns the VOICE byte and a speaker that blocks for as long as each
 * write would play. setUp installs these shadows and fills the sing info. Each test then waits for
 * initSing's prepared or error callback before it starts singing. initPlayback works from the mic
 * file that the sing wrote. While waiting, the tests pump the main looper and let real time pass,
 * so work timed on either clock keeps moving.
 */
package com.tencent.karaoke.recordsdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.karaoke.decodesdk.M4AInformation;
import com.tencent.karaoke.recordsdk.media.audio.AudioDataHandler;
import com.tencent.karaoke.recordsdk.media.audio.PcmBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * F9: the record service as the karaoke screen binds it: sing over an accompaniment (decoded,
 * played and written) while BasicKaraRecorder records the voice, then play the take back through
 * M4aPcmPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KaraRecordServiceTest {
    /**
     * 44100 frames a second times 4 bytes per stereo 16-bit frame is 176400 bytes a second; half
     * of that is 88200 bytes.
     */
    private static final int SONG_BYTES = 44100 * 4 / 2; // 500 ms of 44.1 kHz stereo 16 bit
    /**
     * The tests count this byte in the mic file and in played buffers to tell the voice from the
     * song.
     */
    private static final byte VOICE = 0x11;

    private KaraRecordService service;
    private KaraServiceSingInfo info;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file must exist for the service to open it, but its 16 bytes are not the track: the
        // track data comes from the addTrack call below, keyed by this path.
        File song = new File(context.getCacheDir(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // The duration is in microseconds: 500_000 µs is the 500 ms that getDuration() is later
        // checked against.
        format.setLong(MediaFormat.KEY_DURATION, 500_000L);
        byte[] samples = new byte[SONG_BYTES];
        for (int i = 0; i < samples.length; i++) {
            // The song is a ramp 0, 1, 2 and so on, wrapping at 256. It matches VOICE (17) only
            // once in every 256 bytes, so a byte count can tell song from voice.
            samples[i] = (byte) i;
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, samples);
        // Input and output buffers both hold SONG_BYTES, so the whole track fits one buffer. The
        // lambda copies input to output unchanged, so the decoded accompaniment is the ramp
        // itself, and the obb file should be exactly SONG_BYTES long.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(SONG_BYTES, SONG_BYTES, (in, out) -> out.put(in)));

        // The microphone: a steady voice, delivered at the capture's real pace (mono, 16 bit).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, VOICE);
                try {
                    // Mono 16-bit audio at 44.1 kHz is 88200 bytes a second. For example, a
                    // 4096-byte read sleeps 4096000 / 88200 = 46 ms.
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    // When the capture thread is interrupted, the read reports no bytes instead of
                    // a full buffer.
                    return 0;
                }
                return sizeInBytes;
            }
        });
        // The speaker: writes take the time they play for.
        ShadowAudioTrack.addAudioDataListener((track, audioData, audioFormat) -> {
            try {
                // Stereo 16-bit audio is 176400 bytes a second. For example, an 8820-byte write
                // blocks for 50 ms.
                Thread.sleep(audioData.length * 1000L / 176400);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the cut-short sleep cleared, so the writing
                // thread still sees it.
                Thread.currentThread().interrupt();
            }
        });
        // setupService creates the service. The binder from onBind hands the test the service
        // instance to call directly.
        KaraRecordService.RecordBinder binder = (KaraRecordService.RecordBinder)
                Robolectric.setupService(KaraRecordService.class).onBind(new Intent());
        service = binder.getService();
        info = new KaraServiceSingInfo();
        info.accompanyPath = song.getPath();
        // The sing writes the decoded accompaniment and the recorded voice to these two files in
        // the cache dir. Later checks read them back by length and content.
        info.obbPcmPath = new File(context.getCacheDir(), "obb.pcm").getPath();
        info.micPcmPath = new File(context.getCacheDir(), "mic.pcm").getPath();
    }

    @Test
    public void singsThroughTheRecorderAndPlaysBackTheTake() throws Exception {
        AtomicReference<M4AInformation> prepared = new AtomicReference<>();
        CountDownLatch singReady = new CountDownLatch(1);
        // The prepared callback stores the track information and releases the latch; an error
        // callback throws.
        service.initSing(info, new KaraScoreInfo(), information -> {
            prepared.set(information);
            singReady.countDown();
        }, what -> { throw new AssertionError("sing error " + what); });
        assertTrue(singReady.await(5, TimeUnit.SECONDS));
        assertEquals(500, prepared.get().getDuration());
        assertEquals(KaraRecordService.STATE_PREPARED, service.getSingState());

        AtomicBoolean started = new AtomicBoolean();
        AtomicInteger progress = new AtomicInteger();
        AtomicBoolean complete = new AtomicBoolean();
        // The start callback only records that it ran; it is checked once the song completes.
        service.startSing(listener(progress, complete), null, () -> started.set(true), 0);
        idleUntil(complete);
        assertTrue(started.get());
        // Progress must end within 10 ms of the 500 ms song.
        assertTrue(progress.get() >= 490);
        service.stopSing();
        assertEquals(KaraRecordService.MODE_NONE, service.getMode());
        // The obb file holds exactly the decoded song: 88200 bytes, one copy of the ramp.
        assertEquals(SONG_BYTES, new File(info.obbPcmPath).length());
        // The recorder wrote the voice (mono capture widened to stereo) to the mic file.
        byte[] mic = Files.readAllBytes(new File(info.micPcmPath).toPath());
        // Widened to stereo, 500 ms of voice is SONG_BYTES. The extra 16384 bytes allow for
        // capture that runs past the song's end.
        assertTrue(mic.length > 0 && mic.length <= SONG_BYTES + 16384);
        // More than half the bytes must be VOICE. Silence, or the ramp with its one match in 256
        // bytes, could not pass.
        assertTrue(count(mic, VOICE) > mic.length / 2);

        AtomicBoolean voiceHeard = new AtomicBoolean();
        CountDownLatch playReady = new CountDownLatch(1);
        service.initPlayback(information -> playReady.countDown(), what -> { throw new AssertionError("play error " + what); });
        assertTrue(playReady.await(5, TimeUnit.SECONDS));
        assertEquals(KaraRecordService.STATE_PREPARED, service.getPlayState());
        // Only buffers passed with seq 1 that hold data are checked for a VOICE byte; the
        // handler's mix returns -1.
        service.setAudioDataHandler(new AudioDataHandler() {
            @Override
            public void begin() {
            }

            @Override
            public int process(PcmBuffer data, int seq) {
                if (seq == 1 && data.readOffset > 0 && count(data.data, VOICE) > 0) {
                    voiceHeard.set(true);
                }
                return data.readOffset;
            }

            @Override
            public int mix(PcmBuffer in1, PcmBuffer in2, PcmBuffer out) {
                return -1;
            }

            @Override
            public void end() {
            }
        });
        AtomicInteger playProgress = new AtomicInteger();
        AtomicBoolean playComplete = new AtomicBoolean();
        service.startPlayback(listener(playProgress, playComplete));
        idleUntil(playComplete);
        // Playback must report more than 400 of the take's 500 ms.
        assertTrue(playProgress.get() > 400);
        assertTrue(voiceHeard.get());
        service.stopPlayback();
    }

    @Test
    public void pauseHoldsTheSingAndTheRecorderUntilResumed() throws Exception {
        CountDownLatch singReady = new CountDownLatch(1);
        service.initSing(info, new KaraScoreInfo(), information -> singReady.countDown(), what -> { });
        assertTrue(singReady.await(5, TimeUnit.SECONDS));
        AtomicBoolean complete = new AtomicBoolean();
        // Pausing straight after start is meant to stop both the song clock and the recorder
        // before either makes progress.
        service.startSing(listener(new AtomicInteger(), complete), null, () -> { }, 100);
        service.pauseSing();
        assertEquals(KaraRecordService.STATE_PAUSED, service.getSingState());
        // The sleep is longer than the 100 passed to startSing. If paused work still ran, the play
        // time or the mic file would have moved by now.
        Thread.sleep(150);
        assertEquals(0, service.getPlayTime());
        // An empty mic file shows the recorder wrote nothing while paused.
        assertEquals(0, new File(info.micPcmPath).length());
        AtomicBoolean resumed = new AtomicBoolean();
        // Resuming must run its callback and carry the sing through to completion.
        service.resumeSing(() -> resumed.set(true), 0);
        idleUntil(complete);
        assertTrue(resumed.get());
        service.stopSing();
        // After the resume, recorded voice reaches the file.
        assertTrue(new File(info.micPcmPath).length() > 0);
    }

    @Test
    public void aRecordingThatCantBeWrittenEndsTheSingAndHasNoTakeToPlay() throws Exception {
        // The mic file's parent is a directory that setUp never creates, so the recording cannot
        // be opened for writing.
        info.micPcmPath = new File(info.micPcmPath + ".missing", "mic.pcm").getPath();
        AtomicInteger singError = new AtomicInteger();
        service.initSing(info, new KaraScoreInfo(), information -> { throw new AssertionError("prepared"); },
                singError::set);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, pumping the main looper each round, until an error code arrives;
        // the prepared callback throws if it is reached instead.
        while (singError.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(MediaConstants.ErrorCode.ERROR_CODE_3002, singError.get());
        assertEquals(KaraRecordService.MODE_NONE, service.getMode());

        AtomicInteger playError = new AtomicInteger();
        CountDownLatch failed = new CountDownLatch(1);
        // No take was recorded, so playback is expected to report an error rather than prepare.
        service.initPlayback(information -> { throw new AssertionError("prepared"); }, what -> {
            playError.set(what);
            failed.countDown();
        });
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertEquals(MediaConstants.ErrorCode.ERROR_CODE_2008, playError.get());
        assertEquals(KaraRecordService.MODE_NONE, service.getMode());
    }

    /**
     * Counts how many bytes of the array equal the value. It tells VOICE bytes apart from the ramp
     * and from silence.
     */
    private static int count(byte[] data, byte value) {
        int n = 0;
        for (byte b : data) {
            if (b == value) {
                n++;
            }
        }
        return n;
    }

    /**
     * Keeps the latest reported position and flags completion, so the test can read both after
     * idleUntil.
     */
    private static OnProgressListener listener(AtomicInteger progress, AtomicBoolean complete) {
        return new OnProgressListener() {
            @Override
            public void onProgressUpdate(int now, int duration) {
                progress.set(now);
            }

            @Override
            public void onComplete() {
                complete.set(true);
            }
        };
    }

    /**
     * Waits up to 5 s. Each round advances the main looper's clock by 10 ms and also sleeps 10 ms
     * of real time, so both clocks move together. The final idle() runs anything posted as the
     * flag was set. The assert fails the test if the flag was never set.
     */
    private static void idleUntil(AtomicBoolean flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!flag.get() && System.currentTimeMillis() < end) {
            // The recorder times its reads on SystemClock: keep it going with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flag.get());
    }
}
