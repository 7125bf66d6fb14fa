package com.velnera.mixlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the native text engine that ETYT drives: measures and draws text with
 * android.graphics (Paint and Canvas) in the ETFont's typeface, size, colour, shadow and outline.
 * Text is drawn with its line top at y.
 */
public final class ETEngine {
    private static final ETEngine INSTANCE = new ETEngine();

    private ETEngine() {
    }

    public static ETEngine getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: fonts are loaded as they are first used. */
    public void initEngine(int maxFontNumber, int cacheSize) {
    }

    public void native_doneEngine() {
    }

    /** Fills one rounded-up width per UTF-16 char. */
    public boolean native_getTextWidths(String text, ETFont font, Paint paint, int[] widths) {
        if (text == null || font == null || widths.length < text.length()) {
            return false;
        }
        font.applyTo(paint);
        float[] measured = new float[text.length()];
        paint.getTextWidths(text, measured);
        for (int i = 0; i < measured.length; i++) {
            widths[i] = (int) Math.ceil(measured[i]);
        }
        return true;
    }

    public boolean native_getFontMetrics(Paint.FontMetrics metrics, ETFont font) {
        Paint paint = new Paint();
        font.applyTo(paint);
        paint.getFontMetrics(metrics);
        return true;
    }

    public void native_drawText(String text, Bitmap bitmap, int x, int y, ETFont font) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        font.applyTo(paint);
        float baseline = y - paint.getFontMetrics().ascent;
        if (font.hasCrochet() && font.getCrochetWidth() > 0) {
            Paint outline = new Paint(paint);
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(font.getCrochetWidth());
            outline.setColor(font.getCrochetColor());
            canvas.drawText(text, x, baseline, outline);
            paint.clearShadowLayer();
        }
        canvas.drawText(text, x, baseline, paint);
    }
}
