/*
 * Supplies fonts for a given text size, either a non-null default font or a non-null font looked
 * up by a non-null id.
 */
package com.tencent.intoo.effect.caption;

import com.velnera.mixlayout.ETFont;

public interface TextFontDelegate {
    @org.jetbrains.annotations.NotNull
    ETFont getDefaultFont(float textSize);

    @org.jetbrains.annotations.NotNull
    ETFont getFont(@org.jetbrains.annotations.NotNull String fontId, float textSize);
}
