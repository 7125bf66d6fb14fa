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
     * Assigned only in glInit, so glProcess and glRelease must not run before glInit.
     */
    private lateinit var outputTexture: Texture

    private val movieDirector: AnuDirectorMix = AnuDirectorMix()

    override fun glInit() {
        this.outputTexture = Texture()
        this.movieDirector.init()
        this.movieDirector.setOutputTexture(outputTexture)
    }

    override fun glProcess(renderTarget: TransformProcessState) {
        // Set on every frame before render, so a view size change takes effect on the next
        // rendered frame.
        movieDirector.setViewSize(renderTarget.viewWidth, renderTarget.viewHeight)
        movieDirector.render()
        // Read after render so the reported times match the frame just drawn.
        renderTarget.currentTimeMs = movieDirector.currentTimeMs
        renderTarget.totalDurationMs = movieDirector.totalDurationMs
        renderTarget.currentTexture = TextureCache.getTexture(movieDirector.realTextureId)
    }

    override fun glRelease() {
        movieDirector.release()
        outputTexture.release()
    }

    suspend fun setScript(anuScript: AnuScript) {
        val deferred = CompletableDeferred<Any?>()
        movieDirector.setScript(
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
        // Suspends until the director calls back; onError makes this throw IllegalStateException
        // carrying the error code.
        deferred.await()
    }

    fun pause() {
        movieDirector.pause()
    }

    fun play() {
        movieDirector.play()
    }

    fun seekTo(timeMs: Long) {
        movieDirector.seekTo(timeMs)
    }

    internal val currentTimeMs: Long
        get() = movieDirector.currentTimeMs

    internal val totalDurationMs: Long
        get() = movieDirector.totalDurationMs

    fun getMovieDirector(): AnuDirectorMix = movieDirector
}
