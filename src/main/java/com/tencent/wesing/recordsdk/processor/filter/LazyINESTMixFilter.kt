/*
 * Defers setting up a wrapped mix filter until it has work to do, passing textures through
 * untouched until then. The value setters forward to the wrapped filter and arm the deferred
 * set-up. Every other member is delegated to the wrapped filter.
 */
package com.tencent.wesing.recordsdk.processor.filter

import com.lordaren.lib_image.nest.base.FilterValueType
import com.lordaren.lib_image.nest.base.MixFilter

class LazyINESTMixFilter(val filter: MixFilter) : MixFilter by filter {
    /**
     * Becomes true once the wrapped filter's init has run and is never cleared, so all later
     * frames go through the wrapped filter.
     */
    private var hasInit = false
    private var shouldInit = false

    /**
     * Left empty so that outside init calls, such as the processor's per-frame one, don't set up
     * the wrapped filter early.
     */
    override fun init() {
        // do nothing
    }

    // The wrapped filter is initialised on first use after a value was set, unless both levels are still zero.
    override fun process(texture: Int, viewWidth: Int, viewHeight: Int, width: Int, height: Int): Int {
        // Example: after setValue with both levels still at 0f, the input texture id is returned
        // unchanged. The first call with either level nonzero initialises and processes. If both
        // levels later return to zero, processing still continues because hasInit stays true.
        return if (!hasInit &&
            (
                !shouldInit ||
                softenLevel == 0f &&
                    whitenLevel == 0f
                )
        ) {
            texture
        } else {
            if (!hasInit && shouldInit) {
                filter.init()
                hasInit = true
            }
            return filter.process(texture, viewWidth, viewHeight, width, height)
        }
    }

    override fun setValue(type: FilterValueType, value: Float) {
        filter.setValue(type, value)
        shouldInit = true
    }

    override fun setValues(values: Map<FilterValueType, Float>) {
        filter.setValues(values)
        shouldInit = true
    }

    override fun destroy() {
        filter.destroy()
    }
}
