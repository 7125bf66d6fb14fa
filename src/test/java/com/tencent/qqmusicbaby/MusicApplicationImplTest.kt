package com.tencent.qqmusicbaby

import com.lordaren.cyclone.Cyclone
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.QQMusicSource
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.module.interfaces.login.LoginModule
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusicbaby.hippy.MusicHippyLoaderHost
import com.tencent.wns.client.WnsClientAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A1: the manifest's application starts as Android starts it and sets the app's parts up. */
@RunWith(RobolectricTestRunner::class)
class MusicApplicationImplTest {

    @Test
    fun startsToTheEnd() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MusicApplicationImpl)
        assertEquals(app, MusicApplication.getInstance())
        // attachBaseContext: the Hippy loader has the app's host
        assertTrue(HippyGlobal.hippyFrameworkHost is MusicHippyLoaderHost)
        // onCreate: the modules, the frameworks (WNS under the request stack), the songs' media
        // source, and the request stack's environment that the startup service sets
        assertNotNull(ModuleHub.getInstance().getModule(LoginModule::class.java))
        assertTrue(Cyclone.adapter.wns is WnsClientAdapter)
        assertTrue(MediaSourceRegistry.getSource(QQMusicSource.SOURCE_NAME) is QQMusicSource)
        assertTrue(Cyclone.env.userAgent, Cyclone.env.userAgent.startsWith("MusicApp/"))
    }
}
