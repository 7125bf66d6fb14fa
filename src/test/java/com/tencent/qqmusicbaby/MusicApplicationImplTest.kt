package com.tencent.qqmusicbaby

import com.tencent.aekit.api.standard.AEModule
import com.tencent.beacon.event.UserAction
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusicbaby.hippy.MusicHippyLoaderHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A1: the manifest's application starts as Android starts it and runs onCreate to its end. */
@RunWith(RobolectricTestRunner::class)
class MusicApplicationImplTest {

    @Test
    fun startsToTheEnd() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MusicApplicationImpl)
        assertEquals(app, MusicApplication.getInstance())
        // attachBaseContext: the Hippy loader has the app's host
        assertTrue(HippyGlobal.hippyFrameworkHost is MusicHippyLoaderHost)
        // onCreate: the key-value store, analytics and, last, the camera features are up
        MMKV.defaultMMKV().encode("k", "v")
        assertEquals("v", MMKV.defaultMMKV().decodeString("k", null))
        assertTrue(UserAction.getQIMEI().isNotEmpty())
        assertTrue(AEModule.isInitialized())
    }
}
