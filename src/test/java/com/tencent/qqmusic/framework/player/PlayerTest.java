/*
 * Drives the player end to end inside Robolectric. The local backend is started once as a proxy,
 * and before each test PlayerService's binder is registered for its component, so
 * PlayManager.bindServer connects once the main looper runs. Tests start songs with
 * PlayManager.playSong and a song URI, then poll, idling the main looper and sleeping 50 ms for up
 * to 200 rounds. Whether the network was used is judged by the requests LocalBackend records,
 * counted before and after.
 */
package com.tencent.qqmusic.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.QQMusicSource;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.cache.MediaCache;
import com.tencent.component.song.Song;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongQuality;
import com.tencent.component.song.definition.SongType;
import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.qqmusic.framework.MusicApplication;
import com.tencent.qqmusicbaby.MusicApplicationImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * E1 rules (the song-url path is RNClientUtilsTest's media case): through PlayManager and
 * PlayerService, a downloaded song plays from its file, a song played whole from the song cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplicationImpl.class)
public class PlayerTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class, so the tests compare request counts taken before and after a
        // play instead of absolute numbers.
        LocalBackend.startAsProxy();
    }

    @Before
    public void bindPlayer() {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        // Robolectric's settings start without an Android id, so a fixed one is set before the
        // player starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // the device has room on its storage
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // A bind to PlayerService's component now returns the binder of a service Robolectric has
        // created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.setupService(PlayerService.class).onBind(null));
        // The connection callback is posted to the main looper, so the looper is idled before a
        // test uses the player.
        PlayManager.INSTANCE.bindServer(null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsADownloadedSongFromItsFile() throws Exception {
        Song song = new Song(2002, 2002, SongType.NORMAL);
        song.setMediaMid("media2002");
        SongInfo info = new SongInfo(song);
        // a second of audio, downloaded under the player's download name
        try (FileOutputStream out = new FileOutputStream(new File(DownloadFilesKtKt.getDownloadName(info, 128)))) {
            out.write(new byte[16000]);
        }
        // The assertion requires this count to stay unchanged, so any backend request made by the
        // play fails the test, and the message lists what was received.
        int asked = LocalBackend.received().size();
        PlayManager.INSTANCE.playSong(QQMusicScheme.INSTANCE.buildFullUri(info, SongQuality.NORMAL));

        assertTrue(playing());
        assertEquals(String.valueOf(LocalBackend.received()), asked, LocalBackend.received().size());
    }

    @Test
    public void playsASongPlayedWholeFromTheSongCache() throws Exception {
        Uri song = Uri.parse("QQMusicBaby://jukebox/3003?id=3003&type=1&mid=song3003&mediaMid=media3003&quality=1&provider=QQMusicSource&pay=false&duration=1000");
        MediaCache cache = MediaSourceRegistry.getSource(QQMusicSource.SOURCE_NAME).getConfig();
        // PlayArgs built from the same URI are the key used below to ask the cache whether the
        // song is in it.
        PlayArgs args = QQMusicScheme.INSTANCE.createPlayArgs(RuntimeEnvironment.getApplication(), song);
        PlayManager.INSTANCE.playSong(song);
        assertTrue(playing());
        // Waits up to 200 rounds, about ten seconds, for the first play to stop.
        for (int i = 0; i < 200 && PlayManager.INSTANCE.isPlaying(); i++) {
            idle();
        }
        // the next song's start ends this one, whose whole download goes to the song cache
        PlayManager.INSTANCE.playSong(song);
        // Polls the cache the same way until the finished download is stored.
        for (int i = 0; i < 200 && !cache.contains(args); i++) {
            idle();
        }
        // The media requests so far: the third play must add none, so it has to be served from the
        // cache.
        int streamed = streamed();
        PlayManager.INSTANCE.playSong(song);

        assertTrue(playing());
        assertEquals(streamed, streamed());
    }

    private static int streamed() {
        int count = 0;
        for (String request : LocalBackend.received()) {
            // Counts only requests whose path starts with this song's audio prefix.
            count += request.startsWith("/baby-audio/media3003") ? 1 : 0;
        }
        return count;
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    /**
     * Idles the main looper before each check and sleeps 50 ms after a miss. Returns false after
     * 200 misses, about ten seconds.
     */
    private static boolean playing() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (PlayManager.INSTANCE.isPlaying()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
