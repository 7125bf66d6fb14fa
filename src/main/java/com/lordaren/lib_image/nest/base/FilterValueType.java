package com.lordaren.lib_image.nest.base;

/**
 * The values a mix filter takes: soften (smooth skin), whiten, sharpen, a fixed value and tone.
 */
public enum FilterValueType {
    SOFTEN,
    WHITEN,
    SHARPEN,
    FIX_VALUE,
    TONE
}
