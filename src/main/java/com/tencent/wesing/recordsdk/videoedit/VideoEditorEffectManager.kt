/*
 * Builds a video-editing render pipeline from four processors (transform animation, lyric, caption
 * and filter), added to the base effect manager in that order, and reports the outcome of each
 * effect change to registered listeners. setTransformEffect parses an animation file, builds a
 * script from the given assets and hands it to the transform processor. The accepted script is
 * also kept so that setCaptionEffect, which runs on the GL thread, can attach captions to it.
 * Playback calls drive the transform processor and switch the time source on or off.
 * createRenderState advances that time source for each state it makes and sizes the state from the
 * output size.
 */
package com.tencent.wesing.recordsdk.videoedit

import android.app.Activity
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.kit.MagicEffectManager
import com.tencent.intoo.effect.lyric.ext.intoo.LyricSentence
import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuEffect
import com.tencent.intoo.effect.movie.AnuEffectParser
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptMaker
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl
import com.tencent.intoo.story.app.AppContextHolder
import com.tencent.intoo.story.effect.processor.transform.time.TimeSource
import com.tencent.intoo.story.effect.timing.Clock
import com.tencent.wesing.recordsdk.processor.filter.NESTFilterProcessor
import com.tencent.wesing.recordsdk.videoedit.delegate.asCaptionFontDelegate
import com.tencent.wesing.recordsdk.videoedit.delegate.asLyricFontDelegate
import com.tencent.wesing.recordsdk.videoedit.processor.CaptionProcessor
import com.tencent.wesing.recordsdk.videoedit.processor.LyricProcessor
import com.tencent.wesing.recordsdk.videoedit.processor.TransformProcessor
import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.wesing.AppHolder

/**
 * The activity is used only to fill the global application holders; a null clock is passed
 * unchanged to the time source.
 */
class VideoEditorEffectManager(context: Activity, fontDelegate: FontDelegate, clock: Clock? = null) :
    MagicEffectManager<TransformProcessState>() {

    /**
     * Maps a font id to a file path; it is adapted into separate lyric and caption font delegates.
     */
    interface FontDelegate {
        fun getFontPath(fontId: String): String
    }

    /**
     * Null until a transform script has been accepted by the transform processor; setCaptionEffect
     * reads it.
     */
    private var transformScript: AnuScript? = null

    /**
     * Stays 0x0 until setOutputSize is called, and render states and captions take their size from
     * it.
     */
    private var outputSize = Size(0, 0)
    private val timeSource = TimeSource(clock)
    internal val transformProcessor = TransformProcessor()
    private val lyricProcessor = LyricProcessor(fontDelegate.asLyricFontDelegate())
    private val captionProcessor = CaptionProcessor(fontDelegate.asCaptionFontDelegate())
    private val nestFilter = NESTFilterProcessor<TransformProcessState>()
    private val eventDispatcher = EffectEventDispatcher()

    /**
     * The holders are set before the processors are created or added.
     */
    init {
        AppHolder.setApplication(context.application)
        AppContextHolder.setAppContext(context.applicationContext)

        addProcessor(transformProcessor)
        addProcessor(lyricProcessor)
        addProcessor(captionProcessor)
        addProcessor(nestFilter)
    }

    fun registerEventListener(listener: EventListener) {
        eventDispatcher.registerEventListener(listener)
    }

    fun unregisterEventListener(listener: EventListener) {
        eventDispatcher.unregisterEventListener(listener)
    }

    fun setOutputSize(width: Int, height: Int) {
        outputSize = Size(width, height)
    }

    /**
     * [path] 为 null 时将会移除已有动画
     */
    suspend fun setTransformEffect(anuAssets: List<AnuAsset>, path: String?) {
        // 创建 AnuEffect
        var anuEffect: AnuEffect? = null
        // A null path yields the parser's no-effect, so the current animation is replaced by an
        // empty one rather than left in place.
        if (path == null) {
            anuEffect = AnuEffectParser().getNoEffect()
        } else {
            // The result is read as soon as parse returns, so an effect is used only if onSuccess
            // has already run by then.
            AnuEffectParser().parse(
                path,
                object : AnuEffectParser.OnAnuEffectParseCallback {
                    override fun onSuccess(effect: AnuEffect) {
                        anuEffect = effect
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        LogUtil.w(
                            "VideoEditorEffectManager",
                            "parse transform effect error: $path, errorCode: $errorCode, errorMessage: $errorMessage"
                        )
                        eventDispatcher.notifyAnimationError(path)
                    }
                }
            )
        }

        // After a parse error anuEffect stays null, so no script is built and listeners have only
        // the error from onError.
        anuEffect?.let {
            // 创建 AnuScript
            val scriptMaker = AnuScriptMaker()

            scriptMaker.usingAnuAssets(anuAssets)
            scriptMaker.usingEffect(it)
            var anuScript: AnuScript? = null
            // As with parsing, the script is used only if onSuccess runs before
            // commitChangesWithCompletion returns.
            scriptMaker.commitChangesWithCompletion(
                object : AnuScriptMaker.OnMakeScriptCallback {
                    override fun onSuccess(script: AnuScript) {
                        anuScript = script
                    }

                    override fun onError(errorCode: Int) {
                        anuScript = null
                        LogUtil.w("VideoEditorEffectManager", "make script error, errorCode: $errorCode")
                        eventDispatcher.notifyAnimationError(path)
                    }
                }
            )

            // transformScript changes only after setScript returns without throwing, so captions
            // always see the last script the processor accepted.
            anuScript?.run {
                try {
                    transformProcessor.setScript(this)
                    transformScript = this
                    eventDispatcher.notifyAnimationSuccess(path)
                } catch (e: Exception) {
                    LogUtil.w("VideoEditorEffectManager", e)
                    eventDispatcher.notifyAnimationError(path)
                }
            }
        }
    }

    fun seekTo(positionMs: Long) {
        transformProcessor.seekTo(positionMs)
    }

    /**
     * Play and pause switch the time source together with the transform processor, so the clock
     * advances only while playing.
     */
    fun play() {
        transformProcessor.play()
        timeSource.setEnabled(true)
    }

    fun pause() {
        transformProcessor.pause()
        timeSource.setEnabled(false)
    }

    /**
     * 设置滤镜
     */
    fun setFilter(optionType: OptionType, strength: Float) {
        nestFilter.setFilter(optionType, strength)
    }

    /**
     * 设置歌词动效相关的歌词信息
     */
    fun setLyricEffect(path: String?, sentences: List<LyricSentence>?) {
        // The work is deferred to the GL thread, so listeners are notified from that thread after
        // this method has returned.
        postToGlThread {
            // A null result from glSetLyric is reported as an error, the same as false.
            if (lyricProcessor.glSetLyric(path, sentences) == true) {
                eventDispatcher.notifyLyricSuccess(path)
            } else {
                eventDispatcher.notifyLyricError(path)
            }
        }
    }

    /**
     * 注意：调用该 API 之前需要先设置 transform 动画
     */
    fun setCaptionEffect(path: String?, metaInfo: Map<String, String>?) {
        postToGlThread {
            // The script is read when the task runs, so a transform accepted after this call but
            // before the task runs still counts.
            val script = transformScript

            if (script == null) {
                LogUtil.w(
                    "VideoEditorEffectManager",
                    "no script available, you need to set a valid transform effect first"
                )
                eventDispatcher.notifyCaptionError(path)
                return@postToGlThread
            }

            // Captions can only be attached to an AnuScriptImpl; any other script type is rejected
            // with an error event.
            if (script !is AnuScriptImpl) {
                LogUtil.w(
                    "VideoEditorEffectManager",
                    "invalid script type, expect ${AnuScriptImpl::class.simpleName}, " +
                        "but got ${script::class.simpleName}"
                )
                eventDispatcher.notifyCaptionError(path)
                return@postToGlThread
            }

            // The caption is laid out against the current output size, and a null result counts as
            // failure.
            if (captionProcessor.glSetCaptionEffect(path, script, outputSize.width, outputSize.height, metaInfo) == true) {
                eventDispatcher.notifyCaptionSuccess(path)
            } else {
                eventDispatcher.notifyCaptionError(path)
            }
        }
    }

    fun getCurrentDuration(): Long {
        return transformProcessor.currentTimeMs
    }

    fun getTotalDuration(): Long {
        return transformProcessor.totalDurationMs
    }

    /**
     * Called for each render state, so the time source advances once per state, and each state
     * takes the output size current at that moment.
     */
    override fun createRenderState(): TransformProcessState {
        timeSource.update()
        return TransformProcessState(outputSize.width, outputSize.height)
    }

    override fun glBeforeProcess(state: TransformProcessState) {
    }

    override fun glAfterProcess(state: TransformProcessState) {
    }

    override fun glInit() {
        LogUtil.i("VideoEditorEffectManager", "glInit")
        super.glInit()
    }

    /**
     * Constant key names for common user and music information.
     */
    companion object {
        const val META_KEY_COMMON_USERNAME = "user_name"
        const val META_KEY_COMMON_MUSIC_TITLE = "music_name"
        const val META_KEY_COMMON_MUSIC_ARTIST = "music_artist"
    }

    /**
     * Receives the results that eventDispatcher reports; paths are nullable because a null path is
     * accepted for transform, lyric and caption effects.
     */
    interface EventListener {
        fun onDecodeAssetError(path: String)
        fun onUseLyricSuccess(lyricPath: String?)
        fun onUseLyricError(lyricPath: String?)
        fun onUseAnimationError(animationPath: String?)
        fun onUseAnimationSuccess(animationPath: String?)
        fun onUseCaptionSuccess(captionPath: String?)
        fun onUseCaptionError(captionPath: String?)
    }
}
