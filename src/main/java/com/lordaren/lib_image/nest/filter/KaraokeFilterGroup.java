/*
 * Pairs KaraokeWhitenFilter and KaraokeBeautyFilter under DoubleMixFilter, holding a tone value
 * and a sharpen value at group level. Each value is stored so the factory methods can apply it to
 * new filters, and it is forwarded to a live filter when one of the right type exists. Because
 * tone starts at 1.0, the whiten stage is on by default.
 */
package com.lordaren.lib_image.nest.filter;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.base.DoubleMixFilter;
import com.lordaren.lib_image.nest.base.FilterValueType;

/**
 * 爱唱磨皮美白
 */
public class KaraokeFilterGroup extends DoubleMixFilter {
    /**
     * 基准美白参数
     */
    private float tone = 1.0f;

    /**
     * 唱歌磨皮的锐化参数
     */
    private float sharpen = 0.0f;

    @Override
    protected @NonNull BaseFilter createWhitenFilter() {
        // The filter's own whitenLevel default is replaced by the group's tone, which starts at
        // 1.0.
        KaraokeWhitenFilter whitenFilter = new KaraokeWhitenFilter();
        whitenFilter.setWhitenLevel(tone);
        return whitenFilter;
    }

    @Override
    protected @NonNull BaseFilter createSoftenFilter() {
        KaraokeBeautyFilter beautyFilter = new KaraokeBeautyFilter();
        beautyFilter.setupSharpen(sharpen);
        return beautyFilter;
    }

    @Override
    public float getValue(@org.jetbrains.annotations.NotNull FilterValueType valueType) {
        if (valueType == FilterValueType.TONE) {
            return tone;
        } else if (valueType == FilterValueType.SHARPEN) {
            return sharpen;
        }
        return super.getValue(valueType);
    }

    @Override
    public void setValue(@org.jetbrains.annotations.NotNull FilterValueType valueType, float value) {
        // A SHARPEN update never reaches the base class. It is stored here and forwarded only if
        // softenFilter is already a KaraokeBeautyFilter.
        if (valueType == FilterValueType.SHARPEN) {
            sharpen = value;
            if (softenFilter instanceof KaraokeBeautyFilter) {
                ((KaraokeBeautyFilter) softenFilter).setupSharpen(sharpen);
            }
        } else if (valueType == FilterValueType.TONE) {
            tone = value;
            // When whitenFilter is a KaraokeWhitenFilter, the update stops here. Otherwise,
            // including while the field is still null, TONE is also handed to the base class.
            if (whitenFilter instanceof KaraokeWhitenFilter) {
                ((KaraokeWhitenFilter) whitenFilter).setWhitenLevel(value);
                return;
            }
            super.setValue(valueType, value);
        } else {
            super.setValue(valueType, value);
        }
    }

    @Override
    public boolean shouldProcessSoften() {
        return super.shouldProcessSoften() || sharpen != 0.0f;
    }

    @Override
    public boolean shouldProcessWhiten() {
        // With the default tone of 1.0, this check is true no matter what the base class returns.
        // A tone of exactly 0 leaves the decision to the base class.
        return super.shouldProcessWhiten() || tone != 0.0f;
    }
}
