package com.tencent.qqmusicbaby.babysing.storage;

import androidx.room.TypeConverter;

import com.tencent.qqmusicbaby.babysing.KaraMode;

import java.util.NoSuchElementException;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * KaraMode converter
 */
@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0019\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0007\u00a2\u0006\u0002\u0010\u0007J\u0019\u0010\b\u001a\u0004\u0018\u00010\u00062\b\u0010\t\u001a\u0004\u0018\u00010\u0004H\u0007\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000b", d2 = {"Lcom/tencent/qqmusicbaby/babysing/storage/KaraModeConverter;", "", "()V", "karaModeToValue", "", "karaMode", "Lcom/tencent/qqmusicbaby/babysing/KaraMode;", "(Lcom/tencent/qqmusicbaby/babysing/KaraMode;)Ljava/lang/Integer;", "valueToKaraMode", "value", "(Ljava/lang/Integer;)Lcom/tencent/qqmusicbaby/babysing/KaraMode;", "app_release"})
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
