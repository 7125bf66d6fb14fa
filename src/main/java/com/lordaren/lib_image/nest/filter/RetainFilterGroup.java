package com.lordaren.lib_image.nest.filter;

import androidx.annotation.ag;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.DoubleMixFilter;

/**
 * Pairs RetainWhitenFilter with RetainBeautyFilter and adds no values of its own.
 */
public class RetainFilterGroup extends DoubleMixFilter {
    @Override
    protected @ag BaseFilter createWhitenFilter() {
        return new RetainWhitenFilter();
    }

    @Override
    protected @ag BaseFilter createSoftenFilter() {
        return new RetainBeautyFilter();
    }
}
