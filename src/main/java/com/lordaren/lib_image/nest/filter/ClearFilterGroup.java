/*
 * Single-filter group whose SingleMixFilter base obtains a new ClearBeautyFilter through
 * createFilter.
 */
package com.lordaren.lib_image.nest.filter;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.SingleMixFilter;

public class ClearFilterGroup extends SingleMixFilter {
    @Override
    protected @NonNull BaseFilter createFilter() {
        return new ClearBeautyFilter();
    }
}
