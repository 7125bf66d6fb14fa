package com.tencent.qqmusicbaby.babysing

import android.os.Handler
import android.os.Looper
import com.tencent.blackkey.common.utils.StringHashUtil
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.karaoke.audiobasesdk.MixConfig
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConfig
import com.tencent.karaoke.recordsdk.media.util.AudioUtils
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.module.interfaces.login.LoginModule
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusicbaby.babysing.audios.SaveProgressDialog
import com.tencent.qqmusicbaby.babysing.mix.MixAudioTask
import com.tencent.qqmusicbaby.babysing.modes.mvmode.Mp4PreparingHandler
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.storage.SpManager
import com.tencent.wesing.media.codec.EncodeStatus
import com.tencent.wesing.media.codec.IProgressUpdate
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 作品合成与保存：按试听时的音量（与音效）把人声和伴奏合成作品文件，显示保存进度，
 * 存进作品库（KSongDatabase）后回调
 *
 * @param playbackSource the sing's note buffer, which the voice effect reads
 */
class KaraProductManager(private val playbackSource: ByteArray?) {

    interface ProductSavedCallback {
        fun onSaved(savePath: String, coverPath: String, product: LocalProduct)

        fun onCancel()
    }

    /**
     * @param obbPath the accompaniment file
     * @param withReverb whether the voice gets the reverb chosen in the preview
     */
    class ProductInfo(
        val song: SongInfoGson,
        val mvId: String,
        val mode: KaraMode,
        val obbPath: String,
        val micPcmPath: String,
        val savePath: String,
        val withReverb: Boolean
    )

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var mixConfig = MixConfig()

    @Volatile
    private var callback: ProductSavedCallback? = null

    fun setMix(config: MixConfig) {
        mixConfig = config
    }

    fun setProductSavedCallback(callback: ProductSavedCallback) {
        this.callback = callback
    }

    /**
     * Later saves report to nobody; a save already running still reports to its callback.
     */
    fun release() {
        callback = null
    }

    /**
     * Shows the save progress on the top page, mixes on a worker thread and stores the product.
     * Must be called on the main thread.
     */
    fun saveProduct(info: ProductInfo) {
        val dialog = SaveProgressDialog(BaseActivity.getTopActivity())
        dialog.show()
        val mix = mixConfig
        val callback = callback
        val task = MixAudioTask(info.song, info.mode, info.mvId, mix.rightVolum, mix.leftVolum,
            info.micPcmPath, info.obbPath, AudioUtils.byteSizeToTimeMillis(File(info.micPcmPath).length().toInt()).toInt())
        val effect = if (info.withReverb) AudioEffectConfig().apply {
            noteBuf = playbackSource
            reverbType = 1
        } else null
        val progress = object : IProgressUpdate {
            override fun onProgress(now: Int, duration: Int) {
                if (duration > 0) {
                    mainHandler.post { dialog.setProgress((now * 100L / duration).toInt().coerceIn(0, 99)) }
                }
            }
        }
        Single.fromCallable {
            val ret = task.mix(info.savePath, videoPath(info), effect, progress)
            if (ret != EncodeStatus.success()) {
                throw IllegalStateException("mix failed: $ret")
            }
            store(info)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ product ->
                dialog.complete()
                callback?.onSaved(product.filePath, product.coverPath, product)
            }, { e ->
                Logger.e(TAG, "save product failed", e)
                dialog.dismiss()
                callback?.onCancel()
            })
    }

    /**
     * The video the product's audio goes into: the MV sung over, or the camera's recording.
     */
    private fun videoPath(info: ProductInfo): String? = when (info.mode) {
        KaraMode.Lyric -> null
        KaraMode.MV -> Mp4PreparingHandler.getVideoPath(info.mvId)
        KaraMode.Camera -> KaraModesManager.getCameraVideoPath(info.song.id)
    }

    /**
     * The product's row for the signed-in user and their current baby.
     */
    private fun store(info: ProductInfo): LocalProduct {
        val file = File(info.savePath)
        val uin = ModuleHub.getInstance().getModule(LoginModule::class.java).user()?.uin ?: ""
        val product = LocalProduct(
            0, info.song.id, info.song.name ?: "", cover(info), info.mode, info.savePath, file.length(),
            uin, SpManager.getUserBabyIdSP().getString(uin, "") ?: "", info.mvId,
            AudioUtils.byteSizeToTimeMillis(File(info.micPcmPath).length().toInt()).toLong(),
            info.song.album?.mid ?: "", 0
        )
        return KaraServiceManager.getInstance().songDao.upsert(product)
    }

    /**
     * A video product's first frame beside it as a JPEG; an audio product has none.
     */
    private fun cover(info: ProductInfo): String {
        if (info.mode == KaraMode.Lyric) {
            return ""
        }
        val cover = info.savePath + ".jpg"
        return try {
            if (VideoUtils.getFirstFrameFromMp4AndSaveToFile(info.savePath, cover)) cover else ""
        } catch (e: Exception) {
            Logger.e(TAG, "no cover for ${info.savePath}")
            ""
        }
    }

    companion object {
        private const val TAG = "KaraProductManager"

        private fun productDir(): String =
            MusicApplication.instance.getExternalFilesDir(null)!!.absolutePath + File.separator +
                    "babysing" + File.separator + "product"

        /** A sung song's audio product. */
        fun getProductPath(songId: Long): String =
            productDir() + File.separator + StringHashUtil.hash(songId.toString()) + ".m4a"

        /** A product sung over an MV: the MV with the mixed audio. */
        fun getProductPath(mvId: String): String =
            productDir() + File.separator + StringHashUtil.hash(mvId) + ".mp4"

        /** A product sung before the camera: the camera video with the mixed audio. */
        fun getCameraProductPath(songId: Long): String =
            productDir() + File.separator + "camera_" + StringHashUtil.hash(songId.toString()) + ".mp4"
    }
}
