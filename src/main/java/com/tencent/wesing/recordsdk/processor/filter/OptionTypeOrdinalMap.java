/*
 * Translates OptionType constants into small integer case labels indexed by ordinal, so a switch
 * can branch on the label instead of the constant.
 */
package com.tencent.wesing.recordsdk.processor.filter;

import com.lordaren.lib_image.data.OptionType;

public final class OptionTypeOrdinalMap {
    public static final int[] $SwitchMap$com$tme$lib_image$data$OptionType;

    static {
        // The array is sized to all constants. Any constant not set below keeps 0, which matches
        // no case label, so for example a newly added OptionType falls to the default branch.
        int[] mapping = new int[OptionType.values().length];
        $SwitchMap$com$tme$lib_image$data$OptionType = mapping;
        mapping[OptionType.BeautyMeiBai.ordinal()] = 1;
        $SwitchMap$com$tme$lib_image$data$OptionType[OptionType.BeautyLiangCai.ordinal()] = 2;
        $SwitchMap$com$tme$lib_image$data$OptionType[OptionType.BeautyQingYin.ordinal()] = 3;
        $SwitchMap$com$tme$lib_image$data$OptionType[OptionType.BeautyJingTou.ordinal()] = 4;
        $SwitchMap$com$tme$lib_image$data$OptionType[OptionType.BeautyJingZhi.ordinal()] = 5;
        $SwitchMap$com$tme$lib_image$data$OptionType[OptionType.BeautyKGe.ordinal()] = 6;
    }
}
