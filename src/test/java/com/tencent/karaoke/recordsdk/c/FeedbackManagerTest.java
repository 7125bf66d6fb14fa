package com.tencent.karaoke.recordsdk.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.tencent.karaoke.recordsdk.a.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * F9 in-ear monitoring: FeedbackManager picks the first engine this device supports (the
 * software monitor once the app may record, else the fallback that plays nothing), plays the
 * voice back only into a headset, and refuses every engine on a blocked model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackManagerTest {

    @Test
    public void picksTheEngineThisDeviceSupports() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        rebuild();
        FeedbackManager manager = FeedbackManager.getInstance();
        assertTrue(manager.selectFeedback());
        assertEquals("FallbackFeedback", manager.getFeedbackName());
        assertFalse(manager.canUseFeedback());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        rebuild();
        manager = FeedbackManager.getInstance();
        assertTrue(manager.selectFeedback());
        assertEquals("SoftFeedback", manager.getFeedbackName());
        // Through the loudspeaker the wish is kept, but nothing plays.
        assertFalse(manager.turnFeedback(true));
        assertFalse(manager.isFeedbackActive());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        assertTrue(manager.turnFeedback(true));
        assertTrue(manager.isFeedbackActive());
        manager.turnFeedback(false);
        assertFalse(manager.isFeedbackActive());

        ShadowBuild.setModel("vivo X7");
        rebuild();
        manager = FeedbackManager.getInstance();
        assertFalse(manager.selectFeedback());
        assertFalse(manager.canUseFeedback());
        try {
            manager.turnFeedback(true);
            fail("no engine on a blocked model");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /**
     * A new flag set makes a new manager; FLAG_1 picks no engine, so the set of engines stays.
     */
    private static void rebuild() {
        FeedbackManager.setFlags(FeedbackManager.getFlags() ^ FeedbackManager.FLAG_1);
    }
}
