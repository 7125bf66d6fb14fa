package com.tencent.wesing.recordsdk.processor.filter

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.kit.render.EffectProcessor
import com.tencent.intoo.effect.kit.render.RenderTarget
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.nest.factory.FilterBase
import com.lordaren.lib_image.nest.factory.FilterCreator

/**
 * 滤镜处理器: draws the colour filter last set over each frame. setFilter may be called from any
 * thread; the filter is made, swapped and released on the GL thread at the next frame. The
 * original picture (FilterYuanPian) has no filter, so its frames pass through.
 */
open class NESTFilterProcessor<T : RenderTarget?> : EffectProcessor<T> {
    companion object {
        private const val TAG = "NESTFilterProcessor"
    }

    private class Choice(val optionType: OptionType, val strength: Float)

    @Volatile
    private var choice: Choice? = null
    private var optionType: OptionType? = null
    private var filter: FilterBase? = null

    fun setFilter(optionType: OptionType, strength: Float) {
        LogUtil.i(TAG, "setFilter() called with: optionType = [$optionType], strength = [$strength]")
        choice = Choice(optionType, strength)
    }

    override fun glInit() {
        // the filter is made at the first frame after setFilter
    }

    override fun glProcess(state: T) {
        val choice = choice ?: return
        if (choice.optionType != optionType) {
            filter?.destroy()
            optionType = choice.optionType
            filter = if (choice.optionType == OptionType.FilterYuanPian) {
                null
            } else {
                FilterCreator.createFilter(choice.optionType).also { it.init() }
            }
        }
        val filter = filter ?: return
        if (filter.getIntensity() != choice.strength) {
            filter.setIntensity(choice.strength)
        }
        val texture = state!!.currentTexture
        val textureId = filter.process(texture.id, 0, 0, state.viewWidth, state.viewHeight)
        state.currentTexture = TextureCache.get(textureId)
    }

    override fun glRelease() {
        filter?.destroy()
        filter = null
        optionType = null
    }
}
