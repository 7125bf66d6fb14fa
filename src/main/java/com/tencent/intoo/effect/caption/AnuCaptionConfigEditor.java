package com.tencent.intoo.effect.caption;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0002\b\u0004\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\u0012\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&J\u0019\u0010\t\u001a\u00020\u00062\n\b\u0001\u0010\n\u001a\u0004\u0018\u00010\u000bH&\u00a2\u0006\u0002\u0010\fJ\u0019\u0010\r\u001a\u00020\u00062\n\b\u0001\u0010\u000e\u001a\u0004\u0018\u00010\u000fH&\u00a2\u0006\u0002\u0010\u0010J\u0019\u0010\u0011\u001a\u00020\u00062\n\b\u0001\u0010\u000e\u001a\u0004\u0018\u00010\u000fH&\u00a2\u0006\u0002\u0010\u0010J\u0019\u0010\u0012\u001a\u00020\u00062\n\b\u0001\u0010\n\u001a\u0004\u0018\u00010\u000bH&\u00a2\u0006\u0002\u0010\f\u00a8\u0006\u0013", d2 = {"Lcom/tencent/intoo/effect/caption/AnuCaptionConfigEditor;",
        "", "()V", "commit", "Lcom/tencent/intoo/effect/caption/AnuCaptionConfig;", "setFont", "", "fontId", "",
        "setStrokeColor", "color", "", "(Ljava/lang/Integer;)V", "setStrokeWidthScale", "scale", "",
        "(Ljava/lang/Float;)V", "setStrokeWidthScaleByTextSize", "setTextColor", "lib_movie_release"})
public abstract class AnuCaptionConfigEditor {
    @org.jetbrains.annotations.NotNull
    public abstract AnuCaptionConfig commit();

    public abstract void setFont(@org.jetbrains.annotations.Nullable String fontId);

    public abstract void setStrokeColor(@ColorInt @org.jetbrains.annotations.Nullable Integer color);

    public abstract void setStrokeWidthScale(@FloatRange(from = 0.0) @org.jetbrains.annotations.Nullable Float scale);

    public abstract void setStrokeWidthScaleByTextSize(@FloatRange(from = 0.0) @org.jetbrains.annotations.Nullable Float scale);

    public abstract void setTextColor(@ColorInt @org.jetbrains.annotations.Nullable Integer color);
}
