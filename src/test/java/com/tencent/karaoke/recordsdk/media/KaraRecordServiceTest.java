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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * F9: the record service as the karaoke screen binds it: sing over an accompaniment (decoded,
 * played and written), record the voice, then play the take back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KaraRecordServiceTest {
    private static final int SONG_BYTES = 44100 * 4 / 2; // 500 ms of 44.1 kHz stereo 16 bit

    private KaraRecordService service;
    private KaraServiceSingInfo info;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File song = new File(context.getCacheDir(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 500_000L);
        byte[] samples = new byte[SONG_BYTES];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) i;
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, samples);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(SONG_BYTES, SONG_BYTES, (in, out) -> out.put(in)));

        KaraRecordService.RecordBinder binder = (KaraRecordService.RecordBinder)
                Robolectric.setupService(KaraRecordService.class).onBind(new Intent());
        service = binder.getService();
        info = new KaraServiceSingInfo();
        info.accompanyPath = song.getPath();
        info.obbPcmPath = new File(context.getCacheDir(), "obb.pcm").getPath();
        info.micPcmPath = new File(context.getCacheDir(), "mic.pcm").getPath();
    }

    @Test
    public void singsAndPlaysBackTheTake() throws Exception {
        AtomicReference<M4AInformation> prepared = new AtomicReference<>();
        CountDownLatch singReady = new CountDownLatch(1);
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
        service.startSing(listener(progress, complete), null, () -> started.set(true), 0);
        idleUntil(complete);
        assertTrue(started.get());
        assertTrue(progress.get() >= 490);
        service.stopSing();
        assertEquals(KaraRecordService.MODE_NONE, service.getMode());
        assertEquals(SONG_BYTES, new File(info.obbPcmPath).length());
        assertEquals(SONG_BYTES, new File(info.micPcmPath).length());

        CountDownLatch playReady = new CountDownLatch(1);
        service.initPlayback(information -> playReady.countDown(), what -> { throw new AssertionError("play error " + what); });
        assertTrue(playReady.await(5, TimeUnit.SECONDS));
        assertEquals(KaraRecordService.STATE_PREPARED, service.getPlayState());
        AtomicInteger playProgress = new AtomicInteger();
        AtomicBoolean playComplete = new AtomicBoolean();
        service.startPlayback(listener(playProgress, playComplete));
        idleUntil(playComplete);
        assertTrue(playProgress.get() >= 490);
        service.stopPlayback();
    }

    @Test
    public void pauseHoldsTheSingUntilResumed() throws Exception {
        CountDownLatch singReady = new CountDownLatch(1);
        service.initSing(info, new KaraScoreInfo(), information -> singReady.countDown(), what -> { });
        assertTrue(singReady.await(5, TimeUnit.SECONDS));
        AtomicBoolean complete = new AtomicBoolean();
        service.startSing(listener(new AtomicInteger(), complete), null, () -> { }, 10);
        service.pauseSing();
        assertEquals(KaraRecordService.STATE_PAUSED, service.getSingState());
        Thread.sleep(100);
        assertEquals(0, service.getPlayTime());
        AtomicBoolean resumed = new AtomicBoolean();
        service.resumeSing(() -> resumed.set(true), 0);
        idleUntil(complete);
        assertTrue(resumed.get());
        service.stopSing();
    }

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

    private static void idleUntil(AtomicBoolean flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!flag.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flag.get());
    }
}
