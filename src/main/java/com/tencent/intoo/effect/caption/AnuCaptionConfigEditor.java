/*
 * Defines an abstract editor for caption styling that sets font id, text color, stroke color and
 * stroke width, and commit returns a non-null AnuCaptionConfig. Every setter takes a nullable
 * boxed value. Colors are packed ARGB ints per ColorInt, and stroke scales must be zero or
 * greater.
 */
package com.tencent.intoo.effect.caption;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

public abstract class AnuCaptionConfigEditor {
    @org.jetbrains.annotations.NotNull
    public abstract AnuCaptionConfig commit();

    public abstract void setFont(@org.jetbrains.annotations.Nullable String fontId);

    public abstract void setStrokeColor(@ColorInt @org.jetbrains.annotations.Nullable Integer color);

    /**
     * Two stroke-width setters exist: one takes a plain scale and the other a scale tied to text
     * size, both with the same non-negative range.
     */
    public abstract void setStrokeWidthScale(@FloatRange(from = 0.0) @org.jetbrains.annotations.Nullable Float scale);

    public abstract void setStrokeWidthScaleByTextSize(@FloatRange(from = 0.0) @org.jetbrains.annotations.Nullable Float scale);

    public abstract void setTextColor(@ColorInt @org.jetbrains.annotations.Nullable Integer color);
}
