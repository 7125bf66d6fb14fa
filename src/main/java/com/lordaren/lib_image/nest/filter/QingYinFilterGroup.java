/*
 * Supplies DoubleMixFilter with its two passes: GroupBeautyFilter as the soften filter and
 * GroupWhitenFilter as the whiten filter. Each factory method returns a new instance on every
 * call.
 */
package com.lordaren.lib_image.nest.filter;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.DoubleMixFilter;
import com.lordaren.lib_image.nest.factory.GroupBeautyFilter;
import com.lordaren.lib_image.nest.factory.GroupWhitenFilter;

/**
 * 轻颜：轻度磨皮与美白
 */
public class QingYinFilterGroup extends DoubleMixFilter {
    @Override
    protected @NonNull BaseFilter createSoftenFilter() {
        return new GroupBeautyFilter();
    }

    @Override
    protected @NonNull BaseFilter createWhitenFilter() {
        return new GroupWhitenFilter();
    }
}
