/*
 * Combined soften-and-whiten filter in which DoubleMixFilter obtains a GroupBeautyFilter and a
 * GroupWhitenFilter through the two factory methods below, and each call returns a fresh instance.
 */
package com.lordaren.lib_image.nest.filter;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.DoubleMixFilter;
import com.lordaren.lib_image.nest.factory.GroupBeautyFilter;
import com.lordaren.lib_image.nest.factory.GroupWhitenFilter;

/**
 * 综合磨皮美白滤镜
 */
public class BeautyGroupFilter extends DoubleMixFilter {

    @Override
    protected @NonNull BaseFilter createSoftenFilter() {
        return new GroupBeautyFilter();
    }

    @Override
    protected @NonNull BaseFilter createWhitenFilter() {
        return new GroupWhitenFilter();
    }
}
