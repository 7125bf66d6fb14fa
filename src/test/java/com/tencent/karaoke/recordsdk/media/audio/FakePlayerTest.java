/*
 * Takes FakePlayer through its lifecycle: a start before preparing throws, a start with a callback
 * prepares it, repeated starts leave it started, and a seek while paused moves its delay before
 * resume and stop.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * F9 players: FakePlayer plays silence against a ten-minute clock; it starts only once prepared,
 * pauses only while started, and a seek moves its clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FakePlayerTest {

    @Test
    public void playsSilenceOnItsOwnClock() {
        FakePlayer player = new FakePlayer();
        try {
            player.start();
            fail("start before it is prepared");
        } catch (IllegalStateException expected) {
        }
        AtomicInteger duration = new AtomicInteger();
        player.start(info -> duration.set(info.getDuration()));
        // 10 × 60 × 1000 = 600000 ms, the ten-minute clock FakePlayer reports as its duration.
        assertEquals(10 * 60 * 1000, duration.get());

        player.start();
        // A second start on a started player does not throw, and the state stays started.
        player.start();
        assertTrue(player.getState().hasState(AbstractKaraPlayer.PlayerState.PLAYER_STATE_STARTED));
        player.pause();
        AtomicBoolean sought = new AtomicBoolean();
        // The seek callback has run by the time seekTo returns, since the flag is checked at once;
        // the delay then reads 3000.
        player.seekTo(3000, () -> sought.set(true));
        assertTrue(sought.get());
        assertEquals(3000, player.getDelay());
        player.resume();
        player.stop();
        assertTrue(player.getState().hasState(AbstractKaraPlayer.PlayerState.PLAYER_STATE_STOPPED));
    }
}
