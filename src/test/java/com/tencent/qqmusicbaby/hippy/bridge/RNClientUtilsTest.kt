/*
 * Calls the RNClientUtils native module the way the JS side reaches it: each call goes through the
 * engine's module manager with a promise, and the test idles the main looper until that promise's
 * callback runs. The local backend is started once for the class, the engine is built lazily once
 * per test instance, and each test sets the device id first. The tests cover media playback
 * through the player service, the device, encryption, debug and log modules, keyed module
 * requests, and a song's download and deletion.
 */
package com.tencent.qqmusicbaby.hippy.bridge

import android.content.ComponentName
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusic.framework.player.PlayManager
import com.tencent.qqmusic.framework.player.PlayerService
import com.tencent.qqmusic.framework.player.SongManager
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.util.zip.ZipInputStream

/** B1 and the gateway: the JS side's RNClientUtils calls reach the operators on an app engine. */
@RunWith(RobolectricTestRunner::class)
class RNClientUtilsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            LocalBackend.startAsProxy()
        }
    }

    /**
     * Built on first use; the main looper is idled once after initEngine so work posted there runs
     * before the first call, and onInitialized's status is not checked.
     */
    private val engine: HippyEngine by lazy {
        HippyEngine.create(HippyGlobal.hippyFrameworkHost.getHippyEngineInitParams(HippyBusinessBundleInfo())).apply {
            initEngine(object : HippyEngine.EngineListener {
                override fun onInitialized(statusCode: Int, msg: String?) {}
            })
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    /** What the JS side's Promise receives for invoke({module, method, params}). */
    private fun invoke(module: String, method: String, params: Any?): Any? = call("invoke", HippyMap().apply {
        pushString("module", module)
        pushString("method", method)
        pushObject("params", params)
    })

    /**
     * Returns the value handed to the promise's callback; if it never comes within waitUntil's
     * limit, result stays null and the caller's cast fails.
     */
    private fun call(method: String, args: HippyMap): Any? {
        var result: Any? = null
        var settled = false
        engine.engineContext.moduleManager.callNatives("RNClientUtils", method, HippyArray().apply { pushMap(args) },
            PromiseImpl("RNClientUtils", method) { _, value -> result = value; settled = true })
        waitUntil { settled }
        return result
    }

    /**
     * Up to 200 rounds, each idling the main looper before checking and sleeping 50 ms after a
     * miss, so about 10 s at most. On timeout it returns without failing, which leaves the
     * caller's assertions to catch it.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun mediaPlayPlaysTheSongThroughThePlayerService() {
        val app = RuntimeEnvironment.getApplication()
        // Each of the internal, external-files and external storage roots gets 1 shl 20
        // (1,048,576) blocks, all of them free and available.
        listOf(app.filesDir, app.getExternalFilesDir(null), Environment.getExternalStorageDirectory())
            .forEach { ShadowStatFs.registerStats(it, 1 shl 20, 1 shl 20, 1 shl 20) }
        // A bindService to PlayerService is answered with this binder, so PlayManager.bindServer
        // connects to a service set up inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java),
            Robolectric.setupService(PlayerService::class.java).onBind(null))
        PlayManager.bindServer(null)
        shadowOf(Looper.getMainLooper()).idle()

        // The file's media_mid is what the backend is later expected to have received.
        val play = """{"songInfo":{"id":1001,"type":1,"mid":"song1001","name":"Song","interval":1,
            "file":{"media_mid":"media1001","size_128mp3":16000}},"source":3}"""
        // Code 0 only answers the request; playback is awaited separately below.
        assertEquals(0, (invoke("media", "play", play) as HippyMap).getInt("code"))
        waitUntil { PlayManager.isPlaying() }

        assertEquals("song1001", SongManager.currentSong()?.mid())
        assertTrue(LocalBackend.received().toString(), LocalBackend.received().toString().contains("media1001"))
        // getState is expected to report 1 while the song plays.
        assertEquals(1, (invoke("media", "getState", null) as HippyMap).getInt("state"))
        // a play request that is not JSON is refused
        assertEquals(ModuleConstants.CODE_PARAMS_ERROR, (invoke("media", "play", "{") as HippyMap).getInt("code"))
    }

    /** B7, B11, B12, B17, B18: the device, encryption, debug and log modules and the module requests. */
    @Test
    fun modulesAnswerTheJsSide() {
        assertEquals("1.11.0.1", (invoke("device", "getVersion", HippyMap()) as HippyMap).getString("data"))
        // "YWJj" is the standard Base64 of "abc".
        assertEquals("YWJj", (invoke("encryp", "base64", HippyMap().apply { pushString("data", "abc") }) as HippyMap).getString("data"))
        assertTrue((invoke("debug", "getEnv", HippyMap()) as HippyMap).containsKey("env"))

        // B7: a line the app logs goes into its log file, and uploadLog sends that file zipped
        Logger.info("B7", "a log line")
        assertEquals(0, (invoke("log", "printLog", HippyMap().apply { pushInt("level", 2); pushString("msg", "a js line") }) as HippyMap).getInt("code"))
        val logs = HippyMap().apply { pushString("type", "js"); pushString("case", "c1") }
        assertEquals(0, (invoke("log", "uploadLog", logs) as HippyMap).getInt("code"))
        // The body of the last upload request is read as a zip; every entry's text is joined, so
        // the check passes whichever entry holds the line.
        val zip = ZipInputStream(LocalBackend.lastBody("/fcgi-bin/fcg_upload_log.fcg").inputStream())
        val uploaded = generateSequence { zip.nextEntry }.joinToString { zip.reader().readText() }
        assertTrue(uploaded, uploaded.contains("[B7] a log line"))

        // Requests are keyed, and the reply carries each answer under the same key, here "k", with
        // the param a echoed back in data.
        val items = HippyMap().apply {
            pushMap("k", HippyMap().apply {
                pushString("module", "music.baby.Test")
                pushString("method", "get")
                pushMap("param", HippyMap().apply { pushInt("a", 1) })
            })
        }
        val reply = (call("fetchModuleCGI", HippyMap().apply { pushMap("data", items) }) as HippyMap).getMap("k")
        assertEquals(0, reply.getInt("code"))
        assertEquals(1, reply.getMap("data").getInt("a"))
    }

    /** B2: a song downloaded from the JS side is on the device until it is deleted (code 0: the file is there). */
    @Test
    fun downloadedSongStaysUntilDeleted() {
        val song = """{"songInfo":{"id":1002,"type":1,"mid":"song1002","file":{"media_mid":"media1002"}},
            "url":"http://stream.example/song1002.mp3","bitrate":128}"""
        // Code 1 before the download: the song is not on the device yet.
        assertEquals(1, (invoke("download", "downloadSongExist", song) as HippyMap).getInt("code"))
        invoke("download", "downloadSong", song)
        // Existence is polled until code 0, since the file may not be written yet when
        // downloadSong answers.
        waitUntil { (invoke("download", "downloadSongExist", song) as HippyMap).getInt("code") == 0 }
        assertEquals(0, (invoke("download", "downloadSongExist", song) as HippyMap).getInt("code"))
        invoke("download", "deleteDownload", song)
        // Back to code 1 once the download is deleted.
        assertEquals(1, (invoke("download", "downloadSongExist", song) as HippyMap).getInt("code"))
    }
}
