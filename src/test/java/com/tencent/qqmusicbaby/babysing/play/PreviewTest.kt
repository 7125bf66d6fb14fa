package com.tencent.qqmusicbaby.babysing.play

import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.karaoke.recordsdk.media.KaraRecordService
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.karaoke.recordsdk.media.KaraScoreInfo
import com.tencent.karaoke.recordsdk.media.OnProgressListener
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraServiceManager
import com.tencent.qqmusicbaby.babysing.TkmPreparingHandler
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.ui.PageDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    /**
     * D3: a take sung over a downloaded accompaniment is played back in the preview, then saved:
     * mixed into the product file and stored in the KSong database, and the edit page opens on it.
     */
    @Test
    fun takeIsPlayedBackThenMixedAndSaved() {
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val obb = File(TkmPreparingHandler.getDownloadFilePath(7L)).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }
        val songBytes = 44100 * 4 / 2
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
        format.setLong(MediaFormat.KEY_DURATION, 500_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(obb.path), format, ByteArray(songBytes) { (it % 64).toByte() })
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(songBytes, songBytes) { input, out -> out.put(input) })
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                data.fill(0x11, offset, offset + size)
                Thread.sleep(size * 1000L / 88200)
                return size
            }
        })
        val binder = Robolectric.setupService(KaraRecordService::class.java).onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, KaraRecordService::class.java), binder)
        val service = (binder as KaraRecordService.RecordBinder).service
        Robolectric.buildActivity(HippyActivity::class.java, Intent(app, HippyActivity::class.java).putExtra("pageName", "ksong")).setup()

        // The take, as the recording screen sings it.
        val info = KaraServiceManager.getInstance().createSingInfo(10, obb.path, "")
        var sung = false
        service.initSing(info, KaraScoreInfo(), {
            service.startSing(object : OnProgressListener {
                override fun onProgressUpdate(now: Int, duration: Int) {}
                override fun onComplete() { sung = true }
            }, null, {}, 0)
        }, {})
        idleUntil { sung }
        service.stopSing()

        val song = SongInfoGson().apply { id = 7L; name = "song" }
        val model = PreviewViewModel(app, song, KaraMode.Lyric, "")
        model.setPreviewData(PlayParams())
        model.initPlayback()
        idleUntil { (model.playProgress.value ?: 0) > 0 }
        assertEquals(true, model.isPlaying.value)
        assertTrue(model.songDuration.value!! >= 400)

        model.onViewClick(View(app).apply { id = R.id.publish_now })
        val dao = KaraServiceManager.getInstance().songDao
        idleUntil { PageDataStore.getData("work_edit") != null }
        val product = dao.getAll().single { it.songId == 7L }
        assertEquals(KaraMode.Lyric, product.karaMode)
        assertTrue(File(product.filePath).length() > 0)
        assertEquals(product.id, PageDataStore.getData("work_edit")!!.getLong(PreviewViewModel.PRODUCT_ID))
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.getStringExtra("pageName") == "work_edit" })
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }
}
