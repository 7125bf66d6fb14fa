/*
 * Renders one line of SVG text. Setters store font, spacing, decoration and anchor properties;
 * drawContent paints the string twice at the translated origin, once after prepareFill and once
 * after prepareStroke. Both passes call applyPaintSettings, which loads size, typeface, spacing
 * and decoration into the shared paint and recomputes anchorOffset by measuring the string, so the
 * offset matches the paint it is drawn with. shouldFill and shouldStroke both report false.
 */
package com.tencent.mtt.svg.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mtt.svg.DefaultSvgViewImp;

import java.lang.reflect.Method;

/**
 * text View implementation
 */
public class TextPainter extends DefaultSvgViewImp {
    float fontSize = 16;
    String fontWeight;
    String fontStyle;

    String text;

    TextAnchor textAnchor = TextAnchor.start;

    /**
     * -1 means unset: applyPaintSettings leaves the paint's spacing alone while the value equals
     * -1.
     */
    float letterSpacing = -1;
    float wordSpacing = -1;
    String fontFeatureSettings;

    String textDecoration;

    float dx = 0;
    float dy = 0;

    /**
     * Subtracted from the draw x so the anchor point lands at translateX; recomputed on every
     * paint pass.
     */
    float anchorOffset = 0;

    public TextPainter() {
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setFontFeatureSettings(String fontFeatureSettings) {
        this.fontFeatureSettings = fontFeatureSettings;
    }

    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public void setTextAnchor(TextAnchor textAnchor) {
        this.textAnchor = textAnchor;
    }

    @Override
    public boolean shouldFill() {
        return false;
    }

    @Override
    public boolean shouldStroke() {
        return false;
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (text != null) {
            // dx and dy shift the canvas rather than the draw coordinates, so both the fill and
            // stroke draws move.
            canvas.translate(dx, dy);
            prepareFill();
            // The baseline sits fontSize below translateY, so translateY acts as the top of the
            // line, e.g. translateY 10 and fontSize 16 put the baseline at 26.
            canvas.drawText(text, translateX - anchorOffset, translateY + fontSize, paint);
            prepareStroke();
            canvas.drawText(text, translateX - anchorOffset, translateY + fontSize, paint);
        }
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    @Override
    public void prepareFill() {
        super.prepareFill();
        applyPaintSettings();
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public float getDy() {
        return dy;
    }


    @Override
    public void prepareStroke() {
        super.prepareStroke();
        applyPaintSettings();
    }

    /**
     * Letter spacing, feature settings and word spacing are applied only on API 21 and above.
     */
    protected void applyPaintSettings() {
        if (letterSpacing != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paint.setLetterSpacing(letterSpacing);
            }
        }
        if (fontFeatureSettings != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paint.setFontFeatureSettings(fontFeatureSettings);
            }
        }
        if (wordSpacing != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Paint.setWordSpacing is looked up by name at runtime; if it is missing or the
                // call fails, the Throwable is printed and drawing continues without word spacing.
                Class class_ = paint.getClass();
                try {
                    Class[] paramTypes = new Class[]{float.class};
                    Method method = class_.getMethod("setWordSpacing", paramTypes);
                    method.setAccessible(true);
                    method.invoke(paint, new Object[]{wordSpacing});
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (textDecoration != null) {
            // "underline" and "line-through" turn on the matching paint flag; "none", "overline",
            // "blink" and other values leave the flags as they are.
            switch (textDecoration) {
                case "none":
                    break;
                case "underline":
                    paint.setUnderlineText(true);
                    break;
                case "overline":
                    break;
                case "line-through":
                    paint.setStrikeThruText(true);
                    break;
                case "blink":
                    break;
            }
        }
        paint.setTextSize(fontSize);
        // Only the exact strings "bold" and "italic" count; any other weight or style falls back
        // to normal.
        int weight = Typeface.NORMAL;

        boolean isBold = false;
        boolean isItalic = false;
        if (TextUtils.equals(fontWeight, "bold")) {
            isBold = true;
        }

        if (TextUtils.equals(fontStyle, "italic")) {
            isItalic = true;
        }

        // E.g. fontWeight "bold" with fontStyle "italic" gives BOLD_ITALIC.
        if (isBold && isItalic) {
            weight = Typeface.BOLD_ITALIC;
        } else if (isBold) {
            weight = Typeface.BOLD;
        } else if (isItalic) {
            weight = Typeface.ITALIC;
        }


        // A null family gives the default typeface in the chosen style.
        Typeface bold = Typeface.create((Typeface) null, weight);
        paint.setTypeface(bold);

        // Measured after size and typeface are set, so widths reflect the final font, e.g. a 100
        // px string gives 50 for middle and 100 for end.
        if (text != null) {
            switch (textAnchor) {
                case start:
                    anchorOffset = 0;
                    break;
                case middle:
                    anchorOffset = paint.measureText(text) / 2;
                    break;
                case end:
                    anchorOffset = paint.measureText(text);
                    break;
            }
        }

    }
}
