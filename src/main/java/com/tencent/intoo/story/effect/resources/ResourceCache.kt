/*
 * Lets a GL resource cache initialise once, lazily, on its first glUpdate, and release once.
 * Atomic flags make glRelease take effect only once; it skips onGlRelease if initialisation never
 * ran, but always calls onRelease. Once released, glUpdate returns without doing anything.
 */
package com.tencent.intoo.story.effect.resources

import com.tencent.intoo.story.config.MaterialInfo
import java.util.concurrent.atomic.AtomicBoolean

abstract class ResourceCache(val material: MaterialInfo, val isMutable: Boolean) {
    private val isInit = AtomicBoolean(false)
    private val isRelease = AtomicBoolean(false)

    fun glUpdate(positionTimeMs: Long, visitor: ResourceVisitor) {
        if (isRelease.get()) return
        ensureInit()
        onGlUpdate(positionTimeMs, visitor)
    }

    fun glRelease() {
        if (isRelease.getAndSet(true)) return

        if (isInit.get()) {
            onGlRelease()
        }
        onRelease()
    }

    private fun ensureInit() {
        if (isInit.getAndSet(true)) return
        onGlInit()
    }

    protected abstract fun onGlInit()

    protected abstract fun onGlUpdate(positionTimeMs: Long, visitor: ResourceVisitor)

    protected abstract fun onGlRelease()

    protected abstract fun onRelease()
}
