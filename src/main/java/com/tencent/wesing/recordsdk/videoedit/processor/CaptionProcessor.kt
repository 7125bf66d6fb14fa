/*
 * Draws caption text onto each frame by wrapping a TextProcessor and passing it the frame's
 * texture and timing. glSetCaptionEffect parses a theme from the effect package and hands the
 * config, script, orientation and a shared ProgramLoader to the text processor. It then builds the
 * shader programs named by the text effects on the script's timeline. The loader is kept across
 * calls and replaced only when the package path changes, and glRelease frees both the text
 * processor and the loader's programs.
 */
package com.tencent.wesing.recordsdk.videoedit.processor

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.caption.AnuCaptionConfig
import com.tencent.intoo.effect.caption.ProgramLoader
import com.tencent.intoo.effect.caption.TextFontDelegate
import com.tencent.intoo.effect.caption.TextProcessor
import com.tencent.intoo.effect.caption.config.TextTheme
import com.tencent.intoo.effect.caption.style.AnuCaptionConfigImpl
import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.wesing.recordsdk.videoedit.TransformProcessState
import com.tencent.intoo.story.effect.processor.Timeline

private const val TAG = "CaptionProcessor"

// 收集时间线上各片段文字特效的 program
internal fun Timeline.collectTextEffectProgram(): List<String> {
    val list = mutableListOf<String>()
    for (section in this.sectionList) {
        section.textEffectConfig?.let {
            list.add(it.filterName)
        }
    }
    return list
}

class CaptionProcessor(
    fontDelegate: TextFontDelegate,
) : IProcessor<TransformProcessState> {
    private val textProcessor = TextProcessor(fontDelegate)

    /**
     * glSetCaptionEffect replaces this loader whenever a different package path arrives, after
     * releasing the old loader's programs.
     */
    private var captionProgramLoader: ProgramLoader = ProgramLoader("")

    override fun glInit() {
        textProcessor.glInit()
    }

    override fun glProcess(state: TransformProcessState) {
        val textState: ProcessState = createTextState(state)
        textProcessor.glProcess(textState)
        // The text processor's current texture becomes this frame's output for the next stage.
        state.outputTexture = textState.getCurrentTexture()
    }

    override fun glRelease() {
        textProcessor.glRelease()
        captionProgramLoader.releasePrograms()
    }

    fun glSetCaptionEffect(
        path: String?,
        script: AnuScriptImpl?,
        width: Int,
        height: Int,
        metaInfo: Map<String, String>?,
    ): Boolean {
        if (path != null && script != null) {
            val captionTheme: TextTheme? = parseCaptionTheme(path)
            // An unparsable theme returns false before anything is changed, so the previous
            // caption config and programs stay in effect.
            if (captionTheme == null) {
                return false
            }

            val captionConfig: AnuCaptionConfig =
                AnuCaptionConfigImpl(emptyMap(), captionTheme)
            val timeline = script.timeline

            // Reload the programs only when the effect package changes
            if (captionProgramLoader.effectPackagePath != path) {
                captionProgramLoader.releasePrograms()
                captionProgramLoader = ProgramLoader(path)
            }

            // Compares width and height: greater width gives 2, greater height gives 3, equal
            // sides give 1. For example, 1920x1080 gives 2 and 1080x1920 gives 3.
            val orientation: Int = if (width > height) {
                2
            } else if (width < height) {
                3
            } else {
                1
            }
            textProcessor.glSetCaptionConfig(
                captionConfig,
                script,
                orientation,
                captionProgramLoader,
                metaInfo,
            )

            // Programs are built after the config is handed over, on the same loader the text
            // processor now holds.
            val programEffects = timeline.collectTextEffectProgram()
            captionProgramLoader.buildPrograms(programEffects)

            return true
        } else {
            // A null path or a null script clears the caption config and still reports success.
            textProcessor.glSetCaptionConfig(null, null, 0, null, null)
            return true
        }
    }

    /**
     * ProcessState takes the position and the length of the script as Int ms, so both are
     * converted with toInt().
     */
    private fun createTextState(state: TransformProcessState): ProcessState {
        return ProcessState(
            state.inputTexture,
            state.width,
            state.height,
            state.timestamp.toInt(),
            state.totalDurationMs.toInt(),
            state.deltaTime,
        )
    }

    /**
     * Any exception while building the theme is logged and turned into null, which
     * glSetCaptionEffect reports as false.
     */
    private fun parseCaptionTheme(effectPackagePath: String): TextTheme? {
        return try {
            TextTheme(effectPackagePath)
        } catch (e: Exception) {
            LogUtil.w("CaptionProcessor", "can not parse caption theme: $effectPackagePath", e)
            null
        }
    }

    fun setOutputRatio(screenRatio: Int) {
        textProcessor.setMessageRatio(screenRatio)
    }
}
