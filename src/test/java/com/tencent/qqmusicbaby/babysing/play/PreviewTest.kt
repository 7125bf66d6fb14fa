package com.tencent.qqmusicbaby.babysing.play

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaFormat
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProviders
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.karaoke.audiobasesdk.MixConfig
import com.tencent.karaoke.recordsdk.media.KaraRecordService
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.karaoke.recordsdk.media.KaraScoreInfo
import com.tencent.karaoke.recordsdk.media.OnProgressListener
import com.tencent.qqmusicbaby.DeviceMedia
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraServiceManager
import com.tencent.qqmusicbaby.babysing.TkmPreparingHandler
import com.tencent.qqmusicbaby.babysing.modes.mvmode.Mp4PreparingHandler
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.ui.PageDataStore
import com.tencent.wesing.media.VideoSaveInfo
import com.tencent.wesing.media.codec.EncodeStatus
import com.tencent.wesing.media.codec.MediaSynthesizer
import com.tencent.wesing.media.codec.VideoEncodeProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    /** The record service's manager and the preview's controller live once per process: each test's app gets its own. */
    @Before
    fun newProcess() {
        for (single in listOf(KaraServiceManager::class.java, PreviewController::class.java)) {
            single.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * D3: a take sung over a downloaded accompaniment is played back in the preview, then saved:
     * mixed into the product file and stored in the KSong database, and the edit page opens on it.
     */
    @Test
    fun takeIsPlayedBackThenMixedAndSaved() {
        val service = singTake()
        // The speaker takes the preview's sound at its pace.
        val pace = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> Thread.sleep(data.size * 1000L / 176400) }
        ShadowAudioTrack.addAudioDataListener(pace)

        // The preview, opened as the recording screen opens it when the take is finished.
        val preview = openPreview(KaraMode.Lyric, "")
        val model = ViewModelProviders.of(preview).get(PreviewViewModel::class.java)
        idleUntil { (model.playProgress.value ?: 0) > 0 }
        assertEquals(true, model.isPlaying.value)
        assertTrue(model.songDuration.value!! > 0)

        // The reverb chosen while playing stays on when the preview loops (playback is prepared again).
        val controller = PreviewController.getInstance()
        val effect = controller.audioEffectConfig
        preview.findViewById<View>(R.id.adjust_voice_button).performClick()
        idleUntil { controller.audioEffectConfig !== effect }
        assertEquals(1, controller.audioEffectConfig.reverbType)
        preview.findViewById<View>(R.id.adjust_voice_button).performClick()

        // Paused, then the accompaniment's bar down and the voice's up: the product holds the voice alone.
        preview.findViewById<View>(R.id.preview_play_toggle_button).performClick()
        idleUntil { service.playState == KaraRecordService.STATE_PAUSED }
        val product = voiceAloneSaved(preview)
        assertEquals(KaraMode.Lyric, product.karaMode)
        val mixed = File(product.filePath).readBytes()
        assertTrue(mixed.any { it == VOICE } && mixed.all { it == VOICE || it == 0.toByte() })
        // the product lasts as long as the voice, not to the accompaniment's end
        assertTrue(mixed.size < SONG_BYTES)
        ShadowAudioTrack.removeAudioDataListener(pace)
    }

    /** Sung over an MV, the take's mix goes into the MV's video: the product holds its pictures and the voice. */
    @Test
    @Config(shadows = [DeviceMedia::class])
    fun mvTakeIsSavedIntoTheMv() {
        singTake()
        DeviceMedia.install()
        val frame = "FRAME\n".toByteArray() + ByteArray(6) { PICTURE }
        File(Mp4PreparingHandler.getVideoPath("v7")).apply { parentFile!!.mkdirs() }
            .writeBytes("YUV4MPEG2 W2 H2 F25:1\n".toByteArray() + frame + frame + frame)
        val product = voiceAloneSaved(openPreview(KaraMode.MV, "v7"))
        assertEquals(KaraMode.MV, product.karaMode)
        val mp4 = File(product.filePath).readBytes()
        assertTrue(mp4.any { it == PICTURE } && mp4.any { it == VOICE })
    }

    /** The audio going into an MV's video is the part of the take its save asks for. */
    @Test
    @Config(shadows = [DeviceMedia::class])
    fun mvSaveMixesTheAskedPartOfTheTake() {
        DeviceMedia.install()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val take = File(dir, "take.pcm").apply { writeBytes(ByteArray(SONG_BYTES) { VOICE }) }
        val frame = "FRAME\n".toByteArray() + ByteArray(6) { PICTURE }
        val mv = File(dir, "mv.y4m").apply { writeBytes("YUV4MPEG2 W2 H2 F25:1\n".toByteArray() + frame + frame + frame) }
        val info = VideoSaveInfo().apply {
            srcFilePath = mv.path; micPath = take.path; obbPath = take.path; dstFilePath = File(dir, "mv.mp4").path
            mixConfig = MixConfig(); endTime = 100; srcSampleRate = 44100; audioSampleRate = 44100; decodePcm = true
        }
        assertEquals(EncodeStatus.success(), runBlocking { MediaSynthesizer.saveVideo(VideoEncodeProfile(), info, progressUpdate = null) })
        // 100 ms of the half-second take: its first reads, not all of it
        assertTrue(File(info.dstFilePath).length() < SONG_BYTES / 2)
    }

    /** An MV preview takes the audio focus when it plays, as the lyric one does. */
    @Test
    fun mvPreviewTakesTheAudioFocusWhilePlaying() {
        singTake()
        val model = ViewModelProviders.of(openPreview(KaraMode.MV, "v7")).get(PreviewViewModel::class.java)
        idleUntil { model.isPlaying.value == true }
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertNotNull(shadowOf(audio).lastAudioFocusRequest)
    }

    /** A preview left frees the record service: the next take can be sung. */
    @Test
    fun nextTakeIsSungAfterThePreviewIsLeft() {
        val service = singTake()
        val preview = previewScreen(KaraMode.Lyric, "")
        val model = ViewModelProviders.of(preview.get()).get(PreviewViewModel::class.java)
        idleUntil { model.isPlaying.value == true }
        preview.pause().stop().destroy()
        val info = KaraServiceManager.getInstance().createSingInfo(10, TkmPreparingHandler.getDownloadFilePath(7L), "")
        service.initSing(info, KaraScoreInfo(), {}, {})
        service.stopSing()
    }

    /** A preview left hears nothing of the next preview's playback. */
    @Test
    fun leftPreviewHearsNoLaterPlayback() {
        singTake()
        val first = previewScreen(KaraMode.Lyric, "")
        val left = ViewModelProviders.of(first.get()).get(PreviewViewModel::class.java)
        idleUntil { (left.playProgress.value ?: 0) > 0 }
        first.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = left.playProgress.value
        val model = ViewModelProviders.of(openPreview(KaraMode.Lyric, "")).get(PreviewViewModel::class.java)
        idleUntil { (model.playProgress.value ?: 0) > 0 }
        assertEquals(shown, left.playProgress.value)
    }

    /**
     * A take: sung over a downloaded accompaniment as the recording screen sings it, stopped with
     * a quarter second of voice.
     */
    private fun singTake(): KaraRecordService {
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val obb = File(TkmPreparingHandler.getDownloadFilePath(7L)).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
        format.setLong(MediaFormat.KEY_DURATION, 500_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(obb.path), format, ByteArray(SONG_BYTES) { (it % 64 + 32).toByte() })
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(SONG_BYTES, SONG_BYTES) { input, out -> out.put(input) })
        val binder = Robolectric.setupService(KaraRecordService::class.java).onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, KaraRecordService::class.java), binder)
        val service = (binder as KaraRecordService.RecordBinder).service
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
        File(info.micPcmPath).writeBytes(ByteArray(44100) { VOICE })
        return service
    }

    private fun openPreview(mode: KaraMode, mvId: String): PreviewPlayActivity = previewScreen(mode, mvId).get()

    private fun previewScreen(mode: KaraMode, mvId: String): ActivityController<PreviewPlayActivity> {
        val app = RuntimeEnvironment.getApplication()
        val song = SongInfoGson().apply { id = 7L; name = "song" }
        return Robolectric.buildActivity(PreviewPlayActivity::class.java, Intent(app, PreviewPlayActivity::class.java)
            .putExtra(PreviewPlayActivity.MODE, mode).putExtra(PreviewPlayActivity.SONG_INFO, song)
            .putExtra(PreviewPlayActivity.MV_ID, mvId)).setup()
    }

    /** The accompaniment's bar down and the voice's up, then saved: the product stored, and the edit page opened on it. */
    private fun voiceAloneSaved(preview: PreviewPlayActivity): LocalProduct {
        for ((bar, level) in listOf(R.id.preview_volume_seekbar to 0, R.id.preview_music_seekbar to 100)) {
            val seekBar = preview.findViewById<SeekBar>(bar).apply { progress = level }
            shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        }
        preview.findViewById<View>(R.id.publish_now).performClick()
        val started = mutableListOf<Intent>()
        idleUntil {
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toCollection(started)
                .any { it.getStringExtra("pageName") == "work_edit" }
        }
        val product = KaraServiceManager.getInstance().songDao.getAll().single { it.songId == 7L }
        assertEquals(product.id, PageDataStore.getData("work_edit")!!.getLong(PreviewViewModel.PRODUCT_ID))
        return product
    }

    private companion object {
        const val VOICE: Byte = 0x11
        const val PICTURE: Byte = 0x55
        const val SONG_BYTES = 44100 * 4 / 2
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
