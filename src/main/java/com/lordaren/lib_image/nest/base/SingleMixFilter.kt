/*
 * Drives one subclass-supplied filter whose intensity is a single strength value that packs both
 * levels, which are split and merged through the NestUtils low and high helpers. Each level setter
 * rewrites its half of strength and pushes the whole value to the filter if it exists. init
 * applies the stored strength, so levels set earlier still take effect.
 */
package com.lordaren.lib_image.nest.base

import com.lordaren.lib_image.nest.util.NestUtils

/**
 * Mix filter that packs soften and whiten levels into one strength value.
 */
abstract class SingleMixFilter() : MixFilter {
    protected var strength: Float = 0f

    protected var filter: BaseFilter? = null

    override fun init() {
        filter = createFilter().also {
            it.init()
            it.setIntensity(strength)
        }
    }

    /**
     * Renders through underlying filter when strength is non-zero.
     */
    override fun process(texture: Int, viewWidth: Int, viewHeight: Int, width: Int, height: Int): Int {
        // A strength of exactly 0f returns the input texture without rendering anything.
        if (strength != 0f)
            return filter?.process(texture, viewWidth, viewHeight, width, height) ?: texture
        return texture
    }

    override var softenLevel: Float
        get() = NestUtils.extractLow(strength)
        set(value) {
            strength = NestUtils.combineLow(strength, value)
            filter?.setIntensity(strength)
        }

    override var whitenLevel: Float
        get() = NestUtils.extractHigh(strength)
        set(value) {
            strength = NestUtils.combineHigh(strength, value)
            filter?.setIntensity(strength)
        }

    override fun destroy() {
        filter?.destroy()
        filter = null
    }

    protected abstract fun createFilter(): BaseFilter
}
