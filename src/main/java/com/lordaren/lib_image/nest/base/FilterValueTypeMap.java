/*
 * Maps FilterValueType ordinals to small case numbers: SOFTEN to 1, WHITEN to 2 and every other
 * constant to 0. Both arrays are sized by values().length and filled identically in the static
 * block.
 */
package com.lordaren.lib_image.nest.base;

/**
 * Ordinal lookup tables used by switches over {@link FilterValueType}.
 */
public final class FilterValueTypeMap {
    public static final int[] $SwitchMap$com$tme$lib_image$nest$base$FilterValueType = new int[FilterValueType.values().length];
    public static final int[] $SwitchMap$com$tme$lib_image$nest$base$FilterValueType$;

    static {
        $SwitchMap$com$tme$lib_image$nest$base$FilterValueType[FilterValueType.SOFTEN.ordinal()] = 1;
        $SwitchMap$com$tme$lib_image$nest$base$FilterValueType[FilterValueType.WHITEN.ordinal()] = 2;
        // The second array is allocated here, after the first one has been filled.
        $SwitchMap$com$tme$lib_image$nest$base$FilterValueType$ = new int[FilterValueType.values().length];
        $SwitchMap$com$tme$lib_image$nest$base$FilterValueType$[FilterValueType.SOFTEN.ordinal()] = 1;
        $SwitchMap$com$tme$lib_image$nest$base$FilterValueType$[FilterValueType.WHITEN.ordinal()] = 2;
    }
}
