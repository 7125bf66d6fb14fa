/*
 * Runs an AnuDirectorMix as a GL processor over a TransformProcessState. glInit must run before
 * glProcess because it creates the output texture and binds it to the director. Each glProcess
 * call renders one frame at the state's view size. It then writes the director's position, the
 * total duration and the resulting texture back into that state. Script loading, playback and
 * seeking are passed straight to the director.
 */
package com.tencent.wesing.recordsdk.videoedit.processor

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.tencent.wesing.recordsdk.videoedit.TransformProcessState
import com.tencent.wesing.recordsdk.videoplayer.AnuDirectorMix
import kotlinx.coroutines.CompletableDeferred

internal class TransformProcessor : IProcessor<TransformProcessState> {

    /**
     * Created in glInit, so calling glRelease before glInit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var outputTexture: Texture

    private val movieDirector: AnuDirectorMix = AnuDirectorMix()

    override fun glInit() {
        this.outputTexture = Texture()
        this.movieDirector.glInit()
        this.movieDirector.setOutputTexture(outputTexture)
    }

    override fun glProcess(renderTarget: TransformProcessState) {
        movieDirector.setRenderSize(renderTarget.viewWidth, renderTarget.viewHeight)
        movieDirector.glRender()
        renderTarget.currentTimeMs = movieDirector.getCurrentPositionMs()
        renderTarget.totalDurationMs = movieDirector.getTotalDurationMs()
        // The frame is looked up in TextureCache by the director's real texture id instead of
        // being read from outputTexture.
        renderTarget.currentTexture = TextureCache.get(movieDirector.getRealTextureId())
    }

    override fun glRelease() {
        movieDirector.glRelease()
        outputTexture.release()
    }

    /**
     * Suspends until the director reports that the script has loaded. If it reports an error code
     * instead, the caller resumes with an IllegalStateException carrying that code.
     */
    suspend fun setScript(anuScript: AnuScript) {
        val deferred = CompletableDeferred<Any?>()
        movieDirector.usingScript(
            anuScript,
            object : AnuDirector.UsingScriptCallback {

                override fun onSuccess() {
                    deferred.complete(null)
                }

                override fun onError(errorCode: Int) {
                    deferred.completeExceptionally(IllegalStateException("setScript failed, errorCode $errorCode"))
                }
            }
        )
        deferred.await()
    }

    fun pause() {
        movieDirector.pausePreview()
    }

    fun play() {
        movieDirector.startPreview()
    }

    fun seekTo(timeMs: Long) {
        movieDirector.seekToCurrent(timeMs)
    }

    internal val currentTimeMs: Long
        get() = movieDirector.getCurrentPositionMs()

    internal val totalDurationMs: Long
        get() = movieDirector.getTotalDurationMs()

    fun getMovieDirector(): AnuDirectorMix = movieDirector
}
