package com.velnera.mixlayout;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;

/**
 * Stand-in for the native text engine's font (see ETEngine): a font file at a size, with colour,
 * spacing between characters, a shadow and an outline ("crochet"), drawn with android.graphics.
 */
public class ETFont {
    private final int fontId;
    private final String path;
    private final float size;
    private int color = Color.WHITE;
    private int textSpacing;

    private boolean shadow;
    private int shadowColor;
    private int shadowRadius;
    public int mShadowOffsetX;
    public int mShadowOffsetY;
    public final float mFontSize;

    private boolean crochet;
    private int crochetColor;
    private int crochetWidth;

    private Typeface typeface;

    public ETFont(int fontId, String path, float size) {
        this.fontId = fontId;
        this.path = path;
        this.size = size;
        this.mFontSize = size;
    }

    /** Loads the font's typeface; a missing or unreadable file falls back to the default one. */
    public static ETFont createFont(ETFont font) {
        font.typeface();
        return font;
    }

    Typeface typeface() {
        if (typeface == null) {
            Typeface loaded = null;
            if (path != null && new File(path).isFile()) {
                try {
                    loaded = Typeface.createFromFile(path);
                } catch (RuntimeException ignored) {
                    // an unreadable font file draws with the default typeface
                }
            }
            typeface = loaded != null ? loaded : Typeface.DEFAULT;
        }
        return typeface;
    }

    /** Sets the paint up to draw the glyphs of this font. */
    void applyTo(Paint paint) {
        paint.setAntiAlias(true);
        paint.setTypeface(typeface());
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        if (shadow) {
            paint.setShadowLayer(Math.max(shadowRadius, 1), mShadowOffsetX, mShadowOffsetY, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
    }

    public int getFontId() {
        return fontId;
    }

    public String getPath() {
        return path;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(int textSpacing) {
        this.textSpacing = textSpacing;
    }

    public void setShadow(boolean enabled, int color, int offsetX, int radius, int offsetY) {
        this.shadow = enabled;
        this.shadowColor = color;
        this.mShadowOffsetX = enabled ? offsetX : 0;
        this.mShadowOffsetY = enabled ? offsetY : 0;
        this.shadowRadius = radius;
    }

    public void setCrochet(boolean enabled, int color, int width) {
        this.crochet = enabled;
        this.crochetColor = color;
        this.crochetWidth = enabled ? width : 0;
    }

    public boolean hasCrochet() {
        return crochet;
    }

    public int getCrochetColor() {
        return crochetColor;
    }

    public int getCrochetWidth() {
        return crochetWidth;
    }

    @Override
    public String toString() {
        return "ETFont(" + fontId + ", " + path + ", " + size + ")";
    }
}
