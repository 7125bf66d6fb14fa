/*
 * Runs a fixed chain of six beauty filters over each frame's texture in a GL processing pipeline.
 * Each filter is wrapped so that it passes textures through until it is given values. The
 * processor also exposes itself as a read-only map, so callers can find a filter by option type
 * and set its values. glProcess feeds each filter's output texture into the next, and glRelease
 * destroys all of them.
 */
package com.tencent.wesing.recordsdk.processor.filter

import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.nest.base.MixFilter
import com.lordaren.lib_image.nest.filter.BeautyGroupFilter
import com.lordaren.lib_image.nest.filter.BrilliantFilterGroup
import com.lordaren.lib_image.nest.filter.ClearFilterGroup
import com.lordaren.lib_image.nest.filter.KaraokeFilterGroup
import com.lordaren.lib_image.nest.filter.QingYinFilterGroup
import com.lordaren.lib_image.nest.filter.RetainFilterGroup

open class NESTBeautyFilterSetProcessor<T : ProcessState> private constructor(
    private val filters: Map<OptionType, MixFilter>,
) : IProcessor<T>, Map<OptionType, MixFilter> by filters {
    /**
     * The private constructor takes the map so the Map delegation can use it, while this public
     * one always builds the default set.
     */
    constructor() : this(generateFilterMap())

    override fun glInit() {
        // do nothing
    }

    override fun glProcess(state: T) {
        // A zero width or height skips the frame and leaves state.currentTexture as it was.
        if (state.viewWidth == 0 ||
            state.viewHeight == 0
        ) {
            return
        }

        var texture = state.currentTexture.id
        // mutableMapOf keeps insertion order, so MeiBai runs first and KGe last, and each filter's
        // output id becomes the next filter's input.
        filters.values.forEach {
            // This runs every frame, but for the lazy wrappers it does nothing; their real set-up
            // happens inside process.
            it.init()
            texture = it.process(texture, state.viewWidth, state.viewHeight, state.viewWidth, state.viewHeight)
        }
        // The final id may be the untouched input if no filter has been armed. It is looked up in
        // TextureCache to become the frame's current texture.
        state.currentTexture = TextureCache.get(texture)
    }

    override fun glRelease() {
        // Goes through the map view of this object to destroy every wrapped filter.
        this.forEach { (_, filter) ->
            filter.destroy()
        }
    }

    companion object {
        private fun generateFilterMap(): MutableMap<OptionType, MixFilter> {
            val result = mutableMapOf<OptionType, MixFilter>()
            listOf(
                OptionType.BeautyMeiBai,
                OptionType.BeautyLiangCai,
                OptionType.BeautyQingYin,
                OptionType.BeautyJingTou,
                OptionType.BeautyJingZhi,
                OptionType.BeautyKGe,
            ).forEach {
                // The lazy wrapper keeps a filter that has no values from being initialised or
                // running a pass.
                result[it] = LazyINESTMixFilter(createFilter(it))
            }
            return result
        }

        private fun createFilter(type: OptionType): MixFilter {
            return when (type) {
                OptionType.BeautyMeiBai -> BeautyGroupFilter()
                OptionType.BeautyLiangCai -> BrilliantFilterGroup()
                OptionType.BeautyQingYin -> QingYinFilterGroup()
                OptionType.BeautyJingTou -> ClearFilterGroup()
                OptionType.BeautyJingZhi -> RetainFilterGroup()
                OptionType.BeautyKGe -> KaraokeFilterGroup()
                else -> return BeautyGroupFilter() // fallback for any other option type
            }
        }
    }
}
