/*
 * Wraps a clarity filter as one render-pipeline step. glInit and glRelease set up and free the
 * filter on the GL side. While the step is enabled, glProcess runs the current texture through the
 * filter and replaces the state's current texture with the cached texture for the returned id.
 * setClarityValue passes its two values straight to the filter.
 */
package com.tencent.wesing.recordsdk.processor.filter

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.kit.render.EffectProcessor
import com.tencent.intoo.effect.kit.render.RenderTarget
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.lordaren.lib_image.nest.factory.NESTClarityFilter

/**
 * 清晰度处理器
 */
class NESTClarityProcessor<T : RenderTarget?> : EffectProcessor<T> {
    companion object {
        private val TAG = "NESTClarityProcessor"
    }

    private var enable = false
    private val clarityFilter = NESTClarityFilter()

    fun isEnable() = enable
    fun setEnable(enable: Boolean) {
        LogUtil.i(TAG, "setEnable() called with: mEnable = [$enable]")
        this.enable = enable
    }

    override fun glInit() {
        clarityFilter.init()
    }

    override fun glRelease() {
        clarityFilter.release()
    }

    override fun glProcess(state: T) {
        // When disabled, the incoming texture passes on unchanged and the filter is never called.
        if (!enable) {
            return
        }

        // The `!!` makes a null state throw, but only once the step is enabled.
        val texture = state!!.currentTexture
        // Both size pairs are the view size, so the filter's input and output dimensions are
        // equal.
        val textureId = clarityFilter.process(texture.id, state.viewWidth, state.viewHeight, state.viewWidth, state.viewHeight)
        state.currentTexture = TextureCache.get(textureId)
    }

    /**
     * @param gammaWhiten 美白
     * @param gammaWhitenHSV 美白返回
     */
    fun setClarityValue(gammaWhiten: Float, gammaWhitenHSV: Float) {
        LogUtil.i(TAG, "setClarityValue() called with: gammaWhiten = [$gammaWhiten], gammaWhitenHSV = [$gammaWhitenHSV]")
        clarityFilter.setClarityValue(gammaWhiten, gammaWhitenHSV)
    }
}
