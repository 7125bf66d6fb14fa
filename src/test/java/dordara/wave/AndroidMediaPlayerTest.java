/*
 * Drives a WaveFactory player against Robolectric's ShadowMediaPlayer, where media info registered
 * for a data source sets its duration and any scheduled error. The first test follows play, seek
 * and pause through listener events and reads state 0 after release; the second expects one error
 * report and state 0 from a source that fails at 1000 ms. Events arrive through the main looper,
 * which idleUntil runs until a condition holds.
 */
package dordara.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * F11: a player made by WaveFactory plays a uri, reports its states and seeks to its listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidMediaPlayerTest {

    @Test
    public void playsSeeksAndReportsStates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("file:///song.mp3");
        // ShadowMediaPlayer needs the data source registered before the player sets it;
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, the 10000 read
        // back below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));

        IMediaPlayer player = WaveFactory.create(app, false);
        List<String> events = new ArrayList<>();
        player.addListener(new MediaPlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                events.add("state " + playWhenReady + " " + playbackState);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onBufferingStateChanged(boolean buffering) {
            }

            @Override
            public void onBufferTooOften() {
            }

            @Override
            public void onPositionDiscontinuity(long position) {
                events.add("position " + position);
            }

            @Override
            public void onSourceLoadProgress(long position, long sourceLength) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                events.add("error");
            }

            @Override
            public void onPlaybackReportAvailable(Bundle bundle) {
            }
        });

        player.play(uri);
        idleUntil(() -> events.contains("state true 1"));
        assertEquals(1, player.getPlaybackState());
        assertEquals(10000, player.getPlayDuration());

        player.seekTo(6000);
        idleUntil(() -> events.contains("position 6000"));
        // No idling follows, so the state false event has to be delivered during the
        // setPlayWhenReady call itself.
        player.setPlayWhenReady(false);
        assertTrue(events.contains("state false 1"));
        player.release();
        assertEquals(0, player.getPlaybackState());
    }

    @Test
    public void reportsAPlayerErrorOnceAndGoesIdle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("file:///broken.mp3");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The shadow raises MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO when playback reaches
        // 1000 ms of the 10000 ms source.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), info);
        // The create listener applies to each MediaPlayer made afterwards; EMULATE makes a call in
        // an invalid state move the player to its error state and report it instead of throwing.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));

        IMediaPlayer player = WaveFactory.create(app, false);
        AtomicInteger errors = new AtomicInteger();
        // A dynamic proxy implements every listener method, counting only onPlayerError calls;
        // returning null suits these methods, which are all void in the listener shown above.
        player.addListener((MediaPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediaPlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayerError")) errors.incrementAndGet();
                    return null;
                }));

        player.play(uri);
        idleUntil(() -> player.getPlaybackState() == 1);
        // runOneTask runs the next queued main-looper task and advances the clock to it, so
        // playback can reach the 1000 ms error; 50 is a fixed bound on tasks run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // This wait is in real time; any second error reported within it would make the count more
        // than one.
        Thread.sleep(200);
        assertEquals(0, player.getPlaybackState());
        assertEquals(1, errors.get());
    }

    /**
     * Polls for up to 5000 ms of real time, running due main-looper tasks and sleeping 10 ms
     * between checks; the final assert turns a timeout into a failure instead of a hang.
     */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
