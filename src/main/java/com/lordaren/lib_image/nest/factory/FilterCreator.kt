/*
 * Maps an OptionType to a filter instance, building a new object on every call. Most listed
 * options get either a dedicated filter class or a LutFilter built on an image path under sh/ or
 * filter/. Any option that is not listed is handed to NESTInsFilterCreator.
 */
package com.lordaren.lib_image.nest.factory

import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.dynamic.data.NESTInsFilterCreator

/**
 * Runtime filter factory mapping option type to concrete filter object.
 */
object FilterCreator {
    /**
     * Creates one filter instance based on option type.
     */
    fun createFilter(optionType: OptionType): FilterBase {
        return when (optionType) {
            // This option counts as the empty filter and throws IllegalArgumentException instead
            // of returning a pass-through object, so callers must handle it before calling.
            OptionType.FilterYuanPian -> throw IllegalArgumentException("can not create empty filter")
            OptionType.FilterKeRen -> KeRenFilter()
            OptionType.FilterMeiBai -> MeiBaiFilter()
            OptionType.FilterNongFen -> ThickPinkFilter()
            OptionType.FilterMeiGuiFen -> MeiGuiFenFilter()
            OptionType.FilterYingErFen -> YingErFenFilter()
            // The two NEST whitening options map to group filter classes rather than to lookup
            // images.
            OptionType.FilterNESTMeiBai1 -> GroupBeautyFilter()
            OptionType.FilterNESTMeiBai2 -> GroupWhitenFilter()
            OptionType.FilterCMKY -> CMKYFilter()
            OptionType.FilterBilateral -> BilateralFilter()
            OptionType.FilterGussian -> GussianFilter()
            OptionType.FilterClarityImprovementST -> ClarityImprovementFilter()
            // LutFilter branches differ only by the lookup image path they pass, so adding a
            // LUT-based option needs only a new branch with its path.
            OptionType.FilterBiaoZhun -> LutFilter("sh/whitenNew.png")
            OptionType.FilterZiRan -> LutFilter("sh/ziran.png")
            OptionType.FilterQingShuang -> LutFilter("sh/qingshuang.png")
            OptionType.FilterXinDong -> LutFilter("sh/xindong.png")
            OptionType.FilterShengDai -> LutFilter("sh/shengdai.png")
            OptionType.FilterXinYe -> LutFilter("sh/xinye.png")
            OptionType.FilterTianPin -> LutFilter("sh/tianpin.png")
            OptionType.FilterMeiBai2 -> LutFilter("sh/meibai2.png")
            OptionType.FilterDiZhongHai -> LutFilter("sh/dizhonghai.png")
            OptionType.FilterBaiXi -> LutFilter("sh/baixi.png")
            // These options load their images from the filter/ folder, while the LUT branches
            // above use sh/.
            OptionType.FilterHeibai -> LutFilter("filter/heibai.png")
            OptionType.FilterJiaoPian -> LutFilter("filter/jiaopian.png")
            OptionType.FilterLangMan -> LutFilter("filter/langman.png")
            OptionType.FilterQiangWei -> LutFilter("filter/qiangwei.png")
            OptionType.FilterShowEr -> LutFilter("filter/shouer.png")
            OptionType.FilterTangGuoMeiGui -> LutFilter("filter/tangguomeigui.png")
            OptionType.FilterTianBoHe -> LutFilter("filter/tianbohe.png")
            OptionType.FilterYingHong -> LutFilter("filter/yinghong.png")
            OptionType.FilterYingTaoBuDing -> LutFilter("filter/yingtaobuding.png")
            OptionType.FilterZhaHuang -> LutFilter("filter/zhahuang.png")
            OptionType.FilterMoSiKe -> LutFilter("filter/mosike.png")
            else -> NESTInsFilterCreator.create(optionType)
        }
    }
}
