/*
 * Pairs RetainWhitenFilter and RetainBeautyFilter under DoubleMixFilter, and each factory call
 * returns a new instance with no group-level values of its own.
 */
package com.lordaren.lib_image.nest.filter;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.DoubleMixFilter;

public class RetainFilterGroup extends DoubleMixFilter {
    @Override
    protected @NonNull BaseFilter createWhitenFilter() {
        return new RetainWhitenFilter();
    }

    @Override
    protected @NonNull BaseFilter createSoftenFilter() {
        return new RetainBeautyFilter();
    }
}
