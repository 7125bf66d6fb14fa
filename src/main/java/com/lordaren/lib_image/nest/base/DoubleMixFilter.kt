/*
 * Holds separate soften and whiten sub-filters, which subclasses supply through the two create
 * methods when init runs. Each level setter stores its value and passes it on to the matching
 * sub-filter if that sub-filter exists, so levels set before init are applied once init builds the
 * filters. process feeds the soften output into the whiten pass and skips any branch whose level
 * is 0f. destroy releases both sub-filters and nulls them, so init must run again before
 * rendering.
 */
package com.lordaren.lib_image.nest.base

/**
 * Mix filter that keeps independent soften and whiten sub-filters.
 */
abstract class DoubleMixFilter : MixFilter {
    override var softenLevel: Float = 0f
        set(value) {
            field = value
            softenFilter?.setIntensity(value)
        }
    override var whitenLevel: Float = 0f
        set(value) {
            field = value
            whitenFilter?.setIntensity(value)
        }

    @JvmField
    protected var softenFilter: BaseFilter? = null
    @JvmField
    protected var whitenFilter: BaseFilter? = null

    override fun init() {
        softenFilter = createSoftenFilter().also {
            it.init()
            it.setIntensity(softenLevel)
        }
        whitenFilter = createWhitenFilter().also {
            it.init()
            it.intensityDirty = true
            it.setIntensity(whitenLevel)
        }
    }

    /**
     * Applies soften then whiten branch in declared order.
     */
    override fun process(texture: Int, viewWidth: Int, viewHeight: Int, width: Int, height: Int): Int {
        var result = texture
        if (shouldProcessSoften()) {
            result = softenFilter?.process(texture, viewWidth, viewHeight, width, height) ?: texture
        }
        if (shouldProcessWhiten()) {
            result = whitenFilter?.process(result, viewWidth, viewHeight, width, height) ?: texture
        }
        return result
    }

    /**
     * Subclasses may override these checks to change when a branch runs; by default only an exact
     * 0f level disables it.
     */
    open fun shouldProcessSoften() = softenLevel != 0f
    open fun shouldProcessWhiten() = whitenLevel != 0f

    override fun destroy() {
        softenFilter?.destroy()
        softenFilter = null
        whitenFilter?.destroy()
        whitenFilter = null
    }

    protected abstract fun createSoftenFilter(): BaseFilter

    protected abstract fun createWhitenFilter(): BaseFilter
}
