/*
 * Maps KaraMode to the integer stored in the karaMode column and back, passing null through
 * unchanged in both directions; LocalProductDao_Impl uses it when binding and reading rows.
 */
package com.tencent.qqmusicbaby.babysing.storage;

import androidx.room.TypeConverter;

import com.tencent.qqmusicbaby.babysing.KaraMode;

import java.util.NoSuchElementException;

import org.jetbrains.annotations.Nullable;

/**
 * KaraMode converter
 */
public final class KaraModeConverter {
    @TypeConverter
    @Nullable
    public final KaraMode valueToKaraMode(@Nullable Integer value) {
        if (value != null) {
            int it = value.intValue();
            for (KaraMode mode : KaraMode.values()) {
                if (mode.getValue() == it) {
                    return mode;
                }
            }
            // Any stored integer that no mode's getValue returns ends the scan here, so one
            // unknown value makes the whole read fail.
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        } else {
            return null;
        }
    }

    @TypeConverter
    @Nullable
    public final Integer karaModeToValue(@Nullable KaraMode karaMode) {
        return karaMode != null ? Integer.valueOf(karaMode.getValue()) : null;
    }
}
