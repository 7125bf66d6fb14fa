/*
 * Renders lyric sentences over each frame with an AnuLyricRenderer laid out by a HanyiLayout
 * engine. glInit creates the texture the renderer draws into. glSetLyric parses an effect package
 * into the renderer's config and sets the sentences. glProcess renders at the frame timestamp and
 * points the state's output at that texture only when rendering succeeds. After glRelease the
 * processor ignores further frames.
 */
package com.tencent.wesing.recordsdk.videoedit.processor

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricRenderer
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricConfigParser
import com.tencent.intoo.effect.lyric.ext.intoo.LyricSentence
import com.tencent.intoo.effect.lyric.ext.intoo.layout.hanyi.HanyiLayout
import com.tencent.wesing.recordsdk.videoedit.TransformProcessState

private const val TAG = "LyricProcessor"

class LyricProcessor(
    fontDelegate: HanyiLayout.FontDelegate,
) : IProcessor<TransformProcessState> {
    private val hanyiLayoutEngine: HanyiLayout
    private var lyricRenderer: AnuLyricRenderer

    /**
     * Set by glRelease and never cleared, so a released processor stays a no-op in glProcess.
     */
    private var isReleased = false

    /**
     * Null before glInit and after glRelease; glProcess skips the frame while this or the input
     * texture is missing.
     */
    private var outputTexture: Texture? = null

    init {
        hanyiLayoutEngine = HanyiLayout(fontDelegate)
        lyricRenderer = AnuLyricRenderer(hanyiLayoutEngine)
    }

    override fun glInit() {
        outputTexture = Texture()
        lyricRenderer.glInit()
    }

    override fun glProcess(state: TransformProcessState) {
        if (isReleased) {
            return
        }

        val inputTexture = state.inputTexture
        val outputTexture = this.outputTexture
        if (null != inputTexture && null != outputTexture) {
            lyricRenderer.glSetInputTexture(inputTexture)
            lyricRenderer.glSetOutputTexture(
                outputTexture,
                Size(state.width, state.height),
            )
            try {
                val renderSuccess = lyricRenderer.glRender(state.timestamp)
                if (renderSuccess) {
                    // When glRender returns false, the state's output texture is left as it was.
                    state.outputTexture = outputTexture
                }
            } catch (e: Exception) {
                // A failed render leaves the state's output untouched
                LogUtil.w("LyricProcessor", "lyric render failed", e)
            }
        }
    }

    override fun glRelease() {
        isReleased = true
        outputTexture?.release()
        outputTexture = null
        lyricRenderer.glRelease()
    }

    fun glSetLyric(
        effectPath: String?,
        sentences: List<LyricSentence>?,
    ): Boolean {
        if (effectPath == null) {
            // A null path clears both the sentences and the config and reports success; the
            // sentences argument is ignored.
            lyricRenderer.setLyric(emptyList())
            lyricRenderer.glSetConfig(null)
            return true
        } else {
            var result = false
            try {
                val lyricConfigParser = AnuLyricConfigParser()
                // If parsing or glSetConfig throws, setLyric is never reached, and the method
                // returns false.
                val lyricConfig = lyricConfigParser.parse(effectPath)
                val stateResult = lyricRenderer.glSetConfig(lyricConfig)
                lyricRenderer.setLyric(sentences ?: emptyList())
                // Only a glSetConfig result of 0 counts as success, though the sentences are set
                // either way. An exception leaves the result false.
                result = stateResult == 0
            } catch (e: Exception) {
                LogUtil.w("LyricProcessor", "can not set lyric config", e)
            }
            return result
        }
    }
}
