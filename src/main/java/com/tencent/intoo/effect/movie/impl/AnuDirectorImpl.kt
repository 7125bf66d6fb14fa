/*
 * Renders a script's transform timeline into an output texture, splitting work between caller
 * threads and the GL thread. Callers queue script and render-size changes in atomic references,
 * and each glRender first applies them through glMaybeUpdateConfig before drawing. The program
 * loader is rebuilt only when the effect package changes. Each frame then builds a ProcessState
 * from the time source and passes it to the transform processor. glInit must run before rendering,
 * and starting, pausing and seeking only steer the time source.
 */
package com.tencent.intoo.effect.movie.impl

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptEditor
import com.tencent.intoo.story.effect.processor.ProgramLoader
import com.tencent.intoo.story.effect.processor.TransformProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.intoo.story.effect.processor.transform.time.TimeSource
import com.tencent.intoo.story.effect.resources.ResourceManager
import com.tencent.intoo.story.effect.timing.Clock
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.min

class AnuDirectorImpl(clock: Clock) : AnuDirector() {

    private val resourceLoader = ResourceManager()

    private val transformProcessor = TransformProcessor()
    private var programLoader: ProgramLoader? = null

    private val timeSource = TimeSource(clock)

    private var script: AnuScriptImpl? = null
    private var outputTexture: Texture? = null
    private var width = 480
    private var height = 480

    private var currentTimeStampMs = 0L

    /**
     * Wrapping the script in an ObjectRef lets a queued null, which clears the script, be told
     * apart from nothing queued, which a plain null here means.
     */
    private val newScriptRef: AtomicReference<Ref.ObjectRef<AnuScriptImpl?>?> = AtomicReference()
    /**
     * Null when no size change is pending; the GL thread takes and clears it at the start of each
     * frame.
     */
    private val newRenderSize: AtomicReference<Size> = AtomicReference()

    init {
        transformProcessor.init(resourceLoader)
    }

    override fun glInit() {
        resourceLoader.onReady()
        transformProcessor.glInit()
    }

    override fun glRender() {
        glMaybeUpdateConfig()

        // Reset first so the position reads 0 whenever a frame is skipped for lack of a script or
        // texture.
        currentTimeStampMs = 0L
        val script = script ?: return
        val outputTexture = outputTexture ?: return

        val processState = createProcessState(script)
        // Reports the clamped depth, e.g. 7000 ms elapsed on a 5000 ms script gives 5000.
        currentTimeStampMs = processState.depth.toLong()

        transformProcessor.glSetRenderTarget(outputTexture)
        transformProcessor.glProcess(processState)
    }

    override fun glRelease() {
        transformProcessor.glRelease()
        programLoader?.glRelease()
        resourceLoader.dispose()
    }

    override fun setOutputTexture(texture: Texture) {
        this.outputTexture = texture
    }

    override fun setRenderSize(width: Int, height: Int) {
        require(width > 0)
        require(height > 0)

        // Queues a change against the size last applied on the GL thread, or over a pending one.
        if (this.width != width || this.height != height || newRenderSize.get() != null) {
            newRenderSize.set(Size(width, height))
        }
    }

    override fun usingScript(script: AnuScript?, callback: UsingScriptCallback) {
        if (script != null && script !is AnuScriptImpl) {
            // Error code 1 reports a script of another implementation, and nothing is queued.
            callback.onError(1)
            return
        }

        // Success is reported before the GL thread applies the script on its next glRender; the
        // time source restarts so it plays from zero.
        newScriptRef.set(Ref.ObjectRef<AnuScriptImpl?>().apply { element = script as AnuScriptImpl? })
        timeSource.reset()
        callback.onSuccess()
    }

    override fun startPreview() {
        timeSource.setEnabled(true)
    }

    override fun pausePreview() {
        timeSource.setEnabled(false)
    }

    override fun seekToCurrent(currentMs: Long) {
        timeSource.seekTo(currentMs)
    }

    /**
     * Written only by glRender, so after a seek it changes on the next frame.
     */
    override fun getCurrentPositionMs(): Long = currentTimeStampMs

    override fun getTotalDurationMs(): Long {
        return getCurrentScript()?.durationMs ?: 0L
    }

    override fun getScriptEditor(): AnuScriptEditor? = run {
        val script = getCurrentScript() ?: return@run null
        AnuScriptEditorImpl(this, script)
    }

    /**
     * A pending script change, including a clear, is returned before the GL thread applies it.
     */
    internal fun getCurrentScript(): AnuScriptImpl? {
        newScriptRef.get()?.let {
            return it.element
        }

        // The lock pairs with the swap in glMaybeUpdateConfig, so a reader that finds nothing
        // pending waits for the script that swap stores.
        synchronized(newScriptRef) {
            return script
        }
    }

    private fun glMaybeUpdateConfig() {
        // The unlocked check skips taking the lock on frames with nothing queued.
        if (newScriptRef.get() != null) {
            var hasUpdate = false
            synchronized(newScriptRef) {
                val newScript = newScriptRef.getAndSet(null)
                if (newScript != null) {
                    script = newScript.element
                    hasUpdate = true
                }
            }

            if (hasUpdate) {
                // Resources are cleared on every script change, including a clear, before the new
                // effect is set up.
                glUpdateResources()
                glUpdateScript(script)
            }
        }

        newRenderSize.getAndSet(null)?.let { glUpdateRenderSize(it) }
    }

    private fun glUpdateResources() {
        resourceLoader.clear()
    }

    private fun glUpdateScript(script: AnuScriptImpl?) {
        // check effect and update resources
        var programLoader = programLoader
        // Two scripts sharing one effect package path keep the loaded programs, while a null
        // script releases the loader.
        if (script == null ||
            programLoader == null ||
            programLoader.effectPackagePath != script.theme.effectPackagePath
        ) {
            if (script != null) {
                programLoader?.glRelease()
                programLoader = ProgramLoader(script.theme.effectPackagePath)
                programLoader.glLoadTransform(script.theme.transformDescriptionMap)
            } else {
                programLoader?.glRelease()
                programLoader = null
            }
        }
        this.programLoader = programLoader

        // When the script was cleared, null theme, timeline and loader are passed.
        transformProcessor.glSetTransformTheme(
            script?.theme,
            script?.timeline,
            programLoader
        )
    }

    private fun glUpdateRenderSize(size: Size) {
        this.width = size.width
        this.height = size.height
    }

    private fun createProcessState(script: AnuScript): ProcessState {
        timeSource.update()

        // Elapsed time is capped at the script's duration, so playback holds on the last frame
        // rather than running past it.
        val currentDepth = min(timeSource.totalElapsedTimeMillis, script.durationMs)

        // Long times are narrowed to Int here.
        return ProcessState(
            null, width, height, currentDepth.toInt(), script.durationMs.toInt(), timeSource.deltaTimeMillis.toInt()
        )
    }
}
