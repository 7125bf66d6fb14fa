package com.tencent.qqmusic.framework.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.qqmusic.framework.MusicApplication;
import com.tencent.qqmusicbaby.MusicApplicationImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * E1/B1: PlayManager binds PlayerService and plays a song URI: the player asks the song-url
 * server for the song's url and plays what it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplicationImpl.class)
public class PlayerTest {

    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    @Test
    public void playsASongUriThroughTheService() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // the device has room on its storage
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.setupService(PlayerService.class).onBind(null));

        PlayManager.INSTANCE.bindServer(null);
        ShadowLooper.idleMainLooper();
        Uri song = Uri.parse("QQMusicBaby://jukebox/1001?id=1001&type=1&mid=song1001&mediaMid=media1001&quality=128&provider=QQMusicSource&pay=false&duration=1000");
        PlayManager.INSTANCE.playSong(song);

        boolean playing = false;
        for (int i = 0; i < 200 && !playing; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            playing = PlayManager.INSTANCE.isPlaying();
        }
        assertTrue(String.valueOf(LocalBackend.received()), LocalBackend.received().toString().contains("music.baby.SongUrl"));
        assertTrue(playing);
    }
}
