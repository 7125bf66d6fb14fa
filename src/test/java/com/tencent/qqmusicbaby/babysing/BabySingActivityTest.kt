package com.tencent.qqmusicbaby.babysing

import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.tencent.karaoke.recordsdk.media.KaraRecordService
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusic.module.common.network.NetworkManager
import com.tencent.qqmusic.module.common.network.NetworkUtil
import com.tencent.qqmusicbaby.DeviceMedia
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.modes.mvmode.Mp4PreparingHandler
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.chain.PageOperator
import com.tencent.qqmusicbaby.ui.HippyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * D2: the recording screen as the JS side opens it (module.openPage "sing_record" with the song),
 * its modes and its steps from preparing to singing, with the record service recording.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceMedia::class])
class BabySingActivityTest {

    private val songId = 42L

    /** The record service the screen binds. */
    private lateinit var binder: IBinder

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The app's service manager and its stack of screens live once per process: each test's app
     * gets its own.
     */
    @Before
    @After
    fun newProcess() {
        KaraServiceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (BaseActivity::class.java.getDeclaredField("activityStack").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }

    /** Lets the main looper's time run with the clock's until done (the service works in real time). */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    @Test
    fun opensPreparesSwitchesModeAndSings() {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 500, 500)
        val activity = openScreen()
        val screen = activity.findViewById<View>(android.R.id.content)
        val modesManager = ViewModelProviders.of(activity).get(RecordViewModel::class.java).modesManager
        val label = screen.findViewById<ViewGroup>(R.id.sing_now_area).getChildAt(0) as TextView
        // the song and its MV are downloaded, then the lyric mode binds the record service
        waitUntil { modesManager.state == KaraStep.Prepared }
        assertEquals(KaraMode.Lyric, modesManager.mode)
        assertEquals(app.getString(R.string.kara_sing), label.text)
        assertTrue(File(Mp4PreparingHandler.getVideoPath("v42")).exists())

        // another mode starts over from its own preparing; the lyric mode falls back to idle
        screen.findViewById<View>(R.id.mv_mode).performClick()
        assertEquals(KaraStep.Idle, modesManager.lyricMode.stateMachine.getCurrentStep())
        waitUntil { modesManager.state == KaraStep.Prepared }
        assertEquals(KaraMode.MV, modesManager.mode)
        screen.findViewById<View>(R.id.camera_mode).performClick()
        waitUntil { modesManager.state == KaraStep.Prepared }
        assertEquals(KaraMode.Camera, modesManager.mode)
        screen.findViewById<View>(R.id.lyric_mode).performClick()
        waitUntil { modesManager.state == KaraStep.Prepared }
        assertEquals(KaraMode.Lyric, modesManager.mode)

        // stand by and count down; a take under way keeps its mode
        val steps = mutableListOf<KaraStep>()
        modesManager.lyricMode.stateMachine.addCallbacks(object : KaraStateMachine.StepMoveCallBack {
            override fun onStepMoved(curStep: KaraStep) {
                steps.add(curStep)
            }
        })
        screen.findViewById<View>(R.id.sing_now_area).performClick()
        screen.findViewById<View>(R.id.sing_button).performClick()
        assertEquals(KaraStep.CountingDown, modesManager.state)
        screen.findViewById<View>(R.id.camera_mode).performClick()
        assertEquals(KaraMode.Lyric, modesManager.mode)

        // the count-down ends and the song is sung through the record service to its end; the
        // preview opens on the take and the screen stands by for the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        waitUntil { steps.last() == KaraStep.StandingBy }
        assertEquals(listOf(KaraStep.StandingBy, KaraStep.CountingDown, KaraStep.SingingPreprared, KaraStep.Singing,
            KaraStep.Stopped, KaraStep.Finished, KaraStep.StandingBy), steps)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.qqmusicbaby.babysing.play.PreviewPlayActivity", preview.component!!.className)
        assertEquals(KaraMode.Lyric, preview.getSerializableExtra("mode"))
        // the take was sung over the song's accompaniment (five seconds, as the backend serves it),
        // its progress shown on the label
        assertEquals(5000, (binder as KaraRecordService.RecordBinder).service.singInfo.songDuration)
        assertTrue(label.text.toString(), label.text.endsWith("/00:05"))
    }

    /** Offline, the song's files can't be looked up: the screen says the download failed. */
    @Test
    fun failedLookupIsShown() {
        setOnline(false)
        val screen = openScreen().findViewById<View>(android.R.id.content)
        val label = screen.findViewById<ViewGroup>(R.id.sing_now_area).getChildAt(0) as TextView
        waitUntil { label.text == "下载失败" }
        assertEquals("下载失败", label.text)

        // online, the camera mode gets the song; offline again, the MV mode can't look its MV up
        setOnline(true)
        screen.findViewById<View>(R.id.camera_mode).performClick()
        val sing = RuntimeEnvironment.getApplication().getString(R.string.kara_sing)
        waitUntil { label.text == sing }
        assertEquals(sing, label.text)
        setOnline(false)
        screen.findViewById<View>(R.id.mv_mode).performClick()
        waitUntil { label.text == "下载失败" }
        assertEquals("下载失败", label.text)
    }

    /** The app's network state outlives a test's app: each test leaves it online. */
    @After
    fun online() = setOnline(true)

    private fun setOnline(online: Boolean) = NetworkManager.getObserver()
        .setOverrideStatus(if (online) null else NetworkUtil.NetworkStatus.create(NetworkUtil.STATE_DISCONNECTED))

    /** The recording screen, as the JS side opens it on song 42 with its MV v42. */
    private fun openScreen(): BabySingActivity {
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The device reads the song's files the backend serves, and plays them at its pace.
        DeviceMedia.install()
        // Android runs the record service the screen binds.
        val serviceIntent = Intent(app, KaraRecordService::class.java)
        binder = Robolectric.setupService(KaraRecordService::class.java).onBind(serviceIntent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
            ComponentName(app, KaraRecordService::class.java), binder)

        val home = Robolectric.buildActivity(HippyActivity::class.java,
            Intent(app, HippyActivity::class.java).putExtra("pageName", "home")).setup().get()
        val data = HippyMap().apply {
            pushMap("songInfo", HippyMap().apply {
                pushLong("id", songId)
                pushString("name", "小星星")
                pushMap("mv", HippyMap().apply { pushString("vid", "v42") })
            })
        }
        PageOperator().handleMethod("openPage", HippyMap().apply {
            pushString("pageName", "sing_record")
            pushMap("data", data)
        }, PromiseImpl("module", "openPage") { _, _ -> })
        idle()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(BabySingActivity::class.java.name, started.component!!.className)

        return Robolectric.buildActivity(BabySingActivity::class.java, started).setup().get()
    }
}
