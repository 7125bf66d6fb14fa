/*
 * Registers a 60,000 ms media entry for a file URI with ShadowMediaPlayer and gives
 * VideoPlayManager a surface and a recording listener. It then plays, pauses, seeks and stops,
 * idling the main looper after each call so that posted state changes arrive. StateRecorder turns
 * each state callback into "playWhenReady/state" and each error into "error <message>", and the
 * recorded list serves as the failure message.
 */
package com.tencent.qqmusic.framework.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.tencent.qqmusicbaby.MusicApplicationImpl;

import dordara.wave.MediaPlayerListener;
import dordara.wave.PlaybackException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * B14: VideoPlayManager plays a video through QQMusicBabyVideoPlayer and reports its state to its
 * listeners: play, pause, resume, seek, stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplicationImpl.class)
public class VideoPlayerTest {

    @Test
    public void playsPausesSeeksAndStopsAVideo() {
        Uri video = Uri.parse("file:///sdcard/video/clip.mp4");
        // The entry is keyed by the DataSource built from this same URI, with a preparation delay
        // of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<String> states = new ArrayList<>();
        VideoPlayManager.INSTANCE.addListener(new StateRecorder(states));
        Surface surface = new Surface(new SurfaceTexture(0));
        // The surface is handed over as a supplier before play starts.
        VideoPlayManager.INSTANCE.updateSurface(() -> surface);

        VideoPlayManager.INSTANCE.play(video.toString());
        ShadowLooper.idleMainLooper();
        // The asserted values treat playing as state 1 and stopped as state 0. The duration read
        // back is the 60,000 given to the shadow.
        assertEquals(1, VideoPlayManager.INSTANCE.getPlayState());
        assertTrue(VideoPlayManager.INSTANCE.isPlaying());
        assertEquals(60000, VideoPlayManager.INSTANCE.getDuration());
        assertTrue(states.toString(), states.contains("true/1"));

        VideoPlayManager.INSTANCE.pause();
        ShadowLooper.idleMainLooper();
        assertFalse(VideoPlayManager.INSTANCE.isPlaying());

        // Seeking from pause is expected to leave the player playing, at or past the target.
        VideoPlayManager.INSTANCE.seek(30000);
        ShadowLooper.idleMainLooper();
        assertTrue(VideoPlayManager.INSTANCE.isPlaying());
        assertTrue(VideoPlayManager.INSTANCE.getCurPosition() >= 30000);

        VideoPlayManager.INSTANCE.stop();
        ShadowLooper.idleMainLooper();
        assertEquals(0, VideoPlayManager.INSTANCE.getPlayState());
        // The last recorded callback must be the stop: playWhenReady false, state 0.
        assertEquals("false/0", states.get(states.size() - 1));
    }

    /**
     * Records only state changes and errors; the other callbacks do nothing.
     */
    private static final class StateRecorder implements MediaPlayerListener {
        private final List<String> states;

        StateRecorder(List<String> states) {
            this.states = states;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            states.add(playWhenReady + "/" + playbackState);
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
        }

        @Override
        public void onSourceLoadProgress(long position, long sourceLength) {
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            states.add("error " + error.getMessage());
        }

        @Override
        public void onPlaybackReportAvailable(Bundle bundle) {
        }
    }
}
