package com.tencent.intoo.effect.caption;

import com.velnera.mixlayout.ETFont;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0018\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\t", d2 = {"Lcom/tencent/intoo/effect/caption/TextFontDelegate;",
        "", "getDefaultFont", "Lcom/velnera/mixlayout/ETFont;", "textSize", "", "getFont", "fontId", "",
        "lib_movie_release"})
public interface TextFontDelegate {
    @org.jetbrains.annotations.NotNull
    ETFont getDefaultFont(float textSize);

    @org.jetbrains.annotations.NotNull
    ETFont getFont(@org.jetbrains.annotations.NotNull String fontId, float textSize);
}
