/*
 * Plays a prepared video through the player into a GL texture and, on each frame, combines it with
 * the texture already in the processing state using the chorus filter. The layout is taken from
 * the script held by chorusDirector. prepare reads the video's size and length into a script and
 * sets chorusPreviewSize, which glProcess later uses. glInit must run before rendering, and
 * nothing is drawn until play sets isPlaying. The mutex makes overlapping prepare calls run one
 * after another.
 */
package com.tencent.wesing.recordsdk.processor.chorus

import android.media.MediaMetadataRetriever
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuAssetType
import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuEffectParser
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptMaker
import com.tencent.intoo.effect.movie.UsingScriptError
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.tencent.wesing.recordsdk.videoplayer.AnuDirectorMix
import com.lordaren.lib_image.wesing.gpuimage.MultiModelChorusFilter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

open class ChorusProcessor<T : ProcessState> : IProcessor<T>, CoroutineScope {

    companion object {
        private const val TAG = "ChorusProcessor"
    }

    /**
     * Work launched from this class runs on the IO dispatcher, because coroutineContext is
     * forwarded from this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    override val coroutineContext: CoroutineContext = scope.coroutineContext

    private val mediaPlayer = AnuDirectorMix()
    val chorusDirector = ChorusDirector(DefaultLeftRightChorusScript())

    /**
     * Assigned only in glInit, so calling glRelease before glInit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaTexture: Texture
    private val chorusFilter = MultiModelChorusFilter()
    var isPlaying = false
        private set

    /**
     * Stays 0x0 until buildScript reads the video's dimensions; glProcess uses it as the player's
     * render size and as the video input's aspect ratio.
     */
    private var chorusPreviewSize = Size(0, 0)

    // 输出尺寸，全局确定用于重置chorusFilter的输出尺寸
    var outputSize: Size? = null
        private set

    private var mutex = Mutex()

    fun setOutputSize(width: Int, height: Int) {
        LogUtil.i(TAG, "setOutputSize to $width x $height")
        // A zero or negative size throws IllegalArgumentException and keeps the previous
        // outputSize.
        require(width > 0)
        require(height > 0)
        outputSize = Size(width, height)
    }

    private fun buildScript(videoPath: String): AnuScript? {
        val metaRetriever = MediaMetadataRetriever()
        // A missing or non-numeric metadata value throws, which is logged and turned into a null
        // script; finally releases the retriever on both paths.
        val (width, height, duration) = try {
            metaRetriever.setDataSource(videoPath)
            val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            val duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            Triple(width, height, duration)
        } catch (e: Exception) {
            LogUtil.e(TAG, "read video info failed", e)
            return null
        } finally {
            metaRetriever.release()
        }
        // One video asset covers the clip from 0 to its full duration.
        val assets = listOf(AnuAsset(AnuAssetType.VIDEO, videoPath, 0L, duration, duration))

        chorusPreviewSize = Size(width, height)

        val scriptMaker = AnuScriptMaker()
        scriptMaker.usingAnuAssets(assets)
        val effect = AnuEffectParser().getNoEffect()
        scriptMaker.usingEffect(effect)

        var resultScript: AnuScript? = null
        // resultScript is read as soon as commitChangesWithCompletion returns, so a script is
        // returned only if onSuccess has already run by then.
        scriptMaker.commitChangesWithCompletion(object : AnuScriptMaker.OnMakeScriptCallback {
            override fun onSuccess(script: AnuScript) {
                resultScript = script
            }

            override fun onError(errorCode: Int) {
                resultScript = null
                LogUtil.w(TAG, "make script error, errorCode: $errorCode")
            }
        })
        return resultScript
    }

    open fun play() {
        LogUtil.i(TAG, "play")
        mediaPlayer.startPreview()

        // A director that was paused resumes from its saved point; otherwise resume() is used.
        if (chorusDirector.isPaused) {
            chorusDirector.resumeFromPause()
        } else {
            chorusDirector.resume()
        }
        isPlaying = true
    }

    open fun pause() {
        LogUtil.i(TAG, "pause")
        mediaPlayer.pausePreview()

        chorusDirector.pause()
    }

    /**
     * Loads the video into the player and replaces the chorus script only after the player reports
     * success.
     */
    open suspend fun prepare(videoPath: String, script: IChorusScript, isUseCompat: Boolean? = null) {
        coroutineScope {
            LogUtil.i(TAG, "prepare")
            mutex.withLock {
                LogUtil.i(TAG, "prepare in $videoPath, $isUseCompat")
                mediaPlayer.setImpl(isUseCompat)
                val result = CompletableDeferred<Unit?>()
                // buildScript may return null, and that null is still passed on to the player.
                mediaPlayer.usingScript(buildScript(videoPath), object : AnuDirector.UsingScriptCallback {
                    override fun onError(@UsingScriptError errorCode: Int) {
                        LogUtil.w(TAG, "prepare onError $errorCode")
                        result.completeExceptionally(IllegalStateException("usingScript error $errorCode"))
                    }

                    override fun onSuccess() {
                        LogUtil.i(TAG, "prepare onSuccess")
                        result.complete(null)
                    }
                })
                // Suspends until a callback fires; onError makes this throw IllegalStateException,
                // so chorusDirector.script keeps its old value.
                result.await()
                chorusDirector.script = script
            }
        }
    }

    open fun seekTo(positionMs: Long) {
        LogUtil.i(TAG, "seekTo")
        mediaPlayer.seekToCurrent(positionMs)
        // The player and the director are moved to the same position so that the video and the
        // chorus timing stay in step.
        chorusDirector.seekTo(positionMs)
    }

    override fun glInit() {
        // The texture is created before the player is told to draw into it.
        mediaTexture = Texture()
        mediaPlayer.glInit()
        mediaPlayer.setOutputTexture(mediaTexture)
    }

    override fun glRelease() {
        mediaPlayer.glRelease()
        mediaTexture.release()
    }

    override fun glProcess(state: T) {
        if (!isPlaying)
            return

        // On an early return the state is left unchanged, so later processors get the incoming
        // frame as it was.
        if (state.viewWidth == 0 || state.viewHeight == 0)
            return

        // The player renders at the video's own size, not at the view size.
        mediaPlayer.setRenderSize(chorusPreviewSize.width, chorusPreviewSize.height)

        mediaPlayer.glRender()

        val script = chorusDirector.script
        val id1: Int
        val width1: Int
        val height1: Int
        val id2: Int
        val width2: Int
        val height2: Int

        // switchSource decides which source is input 1. Each input is fitted into its part of the
        // output by its own width-to-height ratio.
        if (script.switchSource) {
            id1 = state.currentTexture.id
            width1 = state.viewWidth
            height1 = state.viewHeight
            id2 = mediaPlayer.getRealTextureId()
            width2 = chorusPreviewSize.width
            height2 = chorusPreviewSize.height

        } else {
            id1 = mediaPlayer.getRealTextureId()
            width1 = chorusPreviewSize.width
            height1 = chorusPreviewSize.height
            id2 = state.currentTexture.id
            width2 = state.viewWidth
            height2 = state.viewHeight
        }

        // If outputSize is null the view size is used; for example, an outputSize of 720x1280 with
        // a 1080x1920 view gives a 720x1280 output.
        val outW = outputSize?.width ?: state.viewWidth
        val outH = outputSize?.height ?: state.viewHeight
        chorusFilter.setInput1Ratio(width1, height1)
        chorusFilter.setInput2Ratio(width2, height2)
        chorusFilter.mode = script.mode
        // The director's current ratio sets how the output is split between the two inputs.
        chorusFilter.scale = chorusDirector.state.ratio
        chorusFilter.setOutputSize(outW, outH)
        val textureId = chorusFilter.draw(id1, id2)

        // Writing the combined texture and size back into the state lets the next processor in the
        // chain use the chorus frame.
        state.setViewSize(outW, outH)
        state.setCurrentTexture(TextureCache.get(textureId))
    }
}
