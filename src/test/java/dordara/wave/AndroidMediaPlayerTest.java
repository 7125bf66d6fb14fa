package dordara.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.util.ArrayList;
import java.util.List;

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
        player.setPlayWhenReady(false);
        assertTrue(events.contains("state false 1"));
        player.release();
        assertEquals(0, player.getPlaybackState());
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
