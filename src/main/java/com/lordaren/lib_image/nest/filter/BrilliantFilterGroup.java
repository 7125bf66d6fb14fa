/*
 * Pairs BrilliantWhitenFilter and BrilliantBeautyFilter under DoubleMixFilter and adds two
 * group-level values, sharpen and fixValue. Each value is stored here so the factory methods can
 * apply it to newly created filters, and it is also forwarded immediately to a live filter of the
 * right type. Either value being nonzero forces its stage on, even when the base class would skip
 * it.
 */
package com.lordaren.lib_image.nest.filter;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.DoubleMixFilter;
import com.lordaren.lib_image.nest.base.FilterValueType;

public class BrilliantFilterGroup extends DoubleMixFilter {

    private float sharpen;
    /**
     * 传给 BrilliantWhitenFilter 的美白程度
     */
    private float fixValue;

    @Override
    protected @NonNull BaseFilter createWhitenFilter() {
        // The stored fixValue replaces BrilliantWhitenFilter's own default level. Because fixValue
        // starts at 0, a freshly created group whitens at level 0 until FIX_VALUE is set.
        BrilliantWhitenFilter whitenFilter = new BrilliantWhitenFilter();
        whitenFilter.setWhitenLevel(fixValue);
        return whitenFilter;
    }

    @Override
    protected @NonNull BaseFilter createSoftenFilter() {
        BrilliantBeautyFilter beautyFilter = new BrilliantBeautyFilter();
        beautyFilter.setupSharpen(sharpen);
        return beautyFilter;
    }

    @Override
    public float getValue(@org.jetbrains.annotations.NotNull FilterValueType valueType) {
        // SHARPEN and FIX_VALUE are answered from this class's fields, and every other type falls
        // through to the base class.
        if (valueType == FilterValueType.SHARPEN) {
            return sharpen;
        } else if (valueType == FilterValueType.FIX_VALUE) {
            return fixValue;
        }
        return super.getValue(valueType);
    }

    @Override
    public void setValue(@org.jetbrains.annotations.NotNull FilterValueType valueType, float value) {
        if (valueType == FilterValueType.SHARPEN) {
            sharpen = value;
            // instanceof is false while softenFilter is still null, so a value set before the
            // filter exists is applied later by createSoftenFilter.
            if (softenFilter instanceof BrilliantBeautyFilter) {
                ((BrilliantBeautyFilter) softenFilter).setupSharpen(sharpen);
            }
        } else if (valueType == FilterValueType.FIX_VALUE) {
            fixValue = value;
            if (whitenFilter instanceof BrilliantWhitenFilter) {
                ((BrilliantWhitenFilter) whitenFilter).setWhitenLevel(fixValue);
            }
        } else {
            super.setValue(valueType, value);
        }
    }

    @Override
    public boolean shouldProcessSoften() {
        // The soften stage runs when the base class says so or when sharpen is nonzero. For
        // example, sharpen 0.3 keeps it on even when the base check is false.
        return super.shouldProcessSoften() || sharpen != 0.0f;
    }

    @Override
    public boolean shouldProcessWhiten() {
        return super.shouldProcessWhiten() || fixValue != 0.0f;
    }
}
