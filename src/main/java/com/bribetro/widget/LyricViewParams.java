/*
 * Reads a lyric view's styled attributes once, in the constructor, and turns them into two paint
 * sets plus spacing and layout flags held in public fields. Each LyricPaints set owns four paints
 * built together by initPaints, which also derives a line height from the normal text paint's font
 * metrics; its setters then change some or all of the paints in step. textPaints is built from the
 * main and highlight sizes, trPaints from the translation size for both. The resolved values are
 * logged under a tag carrying the lyricTAG attribute.
 */
package com.bribetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bribetro.LyricR;
import com.bribetro.log.Logger;

public class LyricViewParams {
    /**
     * Groups a normal, highlight, outline and stroke paint with the line height and margin derived
     * from them. initPaints must run before any setter, since the paint fields start null.
     */
    public static class LyricPaints {
        public Paint textPaint;
        public Paint hiLightPaint;
        public Paint strokePaint;
        public Paint outlinePaint;
        /**
         * Pixel height of one line of textPaint, recomputed whenever its size changes.
         */
        public int lineHeight;
        public int lineMargin;
        /**
         * initPaints appends its suffix here, so a second call appends it again.
         */
        public String tag = "LyricPaints@";

        /**
         * Text uses textSize and textColor; highlight, outline and stroke use hiLightSize. Outline
         * takes textColor, highlight takes hiLightColor, and stroke gets no color and no shadow.
         * Bold turns on fake bold with fill and stroke at width 3 on all four.
         */
        public void initPaints(String suffix, int textSize, int hiLightSize, int textColor, int hiLightColor,
                              boolean isBold, boolean hasShadow, float shadowRadius, float shadowDx,
                              float shadowDy, int shadowColor, int marginLine) {
            tag = tag + suffix;

            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            if (isBold) {
                textPaint.setFakeBoldText(isBold);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                textPaint.setStrokeWidth(3.0f);
            }
            if (hasShadow) {
                textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            hiLightPaint = new Paint();
            hiLightPaint.setAntiAlias(true);
            hiLightPaint.setTextSize(hiLightSize);
            hiLightPaint.setColor(hiLightColor);
            if (isBold) {
                hiLightPaint.setFakeBoldText(isBold);
                hiLightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                hiLightPaint.setStrokeWidth(3.0f);
            }
            if (hasShadow) {
                hiLightPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            outlinePaint = new Paint();
            outlinePaint.setAntiAlias(true);
            outlinePaint.setTextSize(hiLightSize);
            outlinePaint.setColor(textColor);
            if (isBold) {
                outlinePaint.setFakeBoldText(isBold);
                outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                outlinePaint.setStrokeWidth(3.0f);
            }
            if (hasShadow) {
                outlinePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setTextSize(hiLightSize);
            if (isBold) {
                strokePaint.setFakeBoldText(isBold);
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                strokePaint.setStrokeWidth(3.0f);
            }

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float off = 0.3f;
            // Truncates after adding 0.3: top -20.2 and bottom 5.3 give 25.8, so 25. Only
            // textPaint counts, even when the highlight size is larger.
            lineHeight = (int) (fm.bottom - fm.top + off);

            lineMargin = marginLine;
        }

        /**
         * Resizes all four paints, text from fontSize and the other three from hiLightSize, then
         * recomputes lineHeight and lineMargin.
         */
        public void setFontSizes(int fontSize, int hiLightSize) {
            Logger.info(tag, " [setFontSize] fontSize " + fontSize + " fontSizeH " + hiLightSize);
            // The margin-to-height ratio must be taken before the sizes change.
            float percentLineMargin = (float) lineMargin / (float) lineHeight;

            textPaint.setTextSize(fontSize);
            hiLightPaint.setTextSize(hiLightSize);
            strokePaint.setTextSize(hiLightSize);
            outlinePaint.setTextSize(hiLightSize);

            // With lineMargin 8 and an old height of 32 the ratio is 0.25; a new height of 40
            // gives a margin of 10, since adding 0.5 before truncating rounds to the nearest
            // pixel.
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float off = 0.3f;
            lineHeight = (int) (fm.bottom - fm.top + off);

            // Keep the line margin proportional to the new line height
            lineMargin = (int) (0.5f + lineHeight * percentLineMargin);
        }

        public void setHighlightColor(int color) {
            hiLightPaint.setColor(color);
        }

        /**
         * Outline follows the text color, as in initPaints; the highlight color is set on its own.
         */
        public void setTextColor(int color) {
            textPaint.setColor(color);
            outlinePaint.setColor(color);
        }

        /**
         * Applies to all four paints; the width shows only where the style includes a stroke.
         */
        public void setStrokeWidth(int width) {
            textPaint.setStrokeWidth(width);
            hiLightPaint.setStrokeWidth(width);
            strokePaint.setStrokeWidth(width);
            outlinePaint.setStrokeWidth(width);
        }

        public void setPaintStyle(Paint.Style style) {
            textPaint.setStyle(style);
            hiLightPaint.setStyle(style);
            strokePaint.setStyle(style);
            outlinePaint.setStyle(style);
        }

        public void setFakeBold(boolean isBold) {
            textPaint.setFakeBoldText(isBold);
            hiLightPaint.setFakeBoldText(isBold);
            strokePaint.setFakeBoldText(isBold);
            outlinePaint.setFakeBoldText(isBold);
        }
    }

    /**
     * Fallback text size in pixels when the textSize attribute is absent; getDimensionPixelSize
     * returns its default unconverted.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;
    public static final int DEFAULT_PADDING = 0;
    public static final int DEFAULT_MAX_VALUE = 256;

    public String tag = "LyricViewParams@";
    /**
     * Paints for the main lyric text, with separate normal and highlight sizes.
     */
    public final LyricPaints textPaints = new LyricPaints();
    /**
     * Paints for the translation, built with the translation size for both normal and highlight.
     */
    public final LyricPaints trPaints = new LyricPaints();
    public int trMargin = 0;
    public int sentenceMargin = 0;
    public int lineAdjust = 0;
    public int lineNumbers = -1;
    public boolean strokeText = false;
    public boolean singleLine = false;
    public boolean singleLineTr = false;
    public boolean defaultShadow = true;
    public int extraOffset = 0;
    public boolean attached = false;
    public boolean paused = false;

    public LyricViewParams(Context context, AttributeSet attrs) {
        // Every attribute is read before recycle below; the array must not be read after that.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, LyricR.Styleable.LyricView, 0, 0);
        String suffix = typeArray.getString(LyricR.Styleable.LyricView_lyricTAG);
        // getString returns null for an absent lyricTAG, and string concatenation then appends the
        // text null; the same suffix goes into both paint sets' tags.
        tag += suffix;

        int textSize = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_textSize, DEFAULT_TEXT_SIZE);
        // Highlight and translation sizes fall back to the resolved text size, so a single
        // textSize attribute sizes all three.
        int hiLightSize = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_hiLightSize, textSize);
        int trSize = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_textSizeTR, textSize);
        int textColor = typeArray.getColor(LyricR.Styleable.LyricView_textColor, 0xffb2b2b2);
        int hiLightColor = typeArray.getColor(LyricR.Styleable.LyricView_hiLightColor, 0xff0000ff);
        boolean hasShadow = typeArray.getBoolean(LyricR.Styleable.LyricView_hasShadow, true);
        float shadowRadius = typeArray.getFloat(LyricR.Styleable.LyricView_ShadowRadius, 1.0f);
        float shadowDx = typeArray.getFloat(LyricR.Styleable.LyricView_ShadowDx, 1.0f);
        float shadowDy = typeArray.getFloat(LyricR.Styleable.LyricView_ShadowDy, 1.0f);
        int shadowColor = typeArray.getColor(LyricR.Styleable.LyricView_ShadowColor, 0x5f000000);
        boolean isBold = typeArray.getBoolean(LyricR.Styleable.LyricView_isBondText, false);
        // The line margin defaults to 8 pixels, and trMargin and sentenceMargin below fall back to
        // it.
        int marginLine = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_marginLine, DEFAULT_PADDING + 8);

        textPaints.initPaints(suffix, textSize, hiLightSize, textColor, hiLightColor,
                isBold, hasShadow, shadowRadius, shadowDx, shadowDy, shadowColor, marginLine);
        trPaints.initPaints(suffix, trSize, trSize, textColor, hiLightColor,
                isBold, hasShadow, shadowRadius, shadowDx, shadowDy, shadowColor, marginLine);

        trMargin = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_TRMargin, marginLine);
        sentenceMargin = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_sentenceMargin, marginLine);
        lineAdjust = typeArray.getDimensionPixelSize(LyricR.Styleable.LyricView_LineAdJust, -1);
        lineNumbers = typeArray.getInt(LyricR.Styleable.LyricView_LineNumbers, -1);
        singleLineTr = typeArray.getBoolean(LyricR.Styleable.LyricView_tansSingleLine, false);
        // singleLine falls back to the singleLineTr value, so singleLineTr must be read first.
        singleLine = typeArray.getBoolean(LyricR.Styleable.LyricView_singleLine, singleLineTr);
        strokeText = typeArray.getBoolean(LyricR.Styleable.LyricView_isStrokeText, false);
        defaultShadow = typeArray.getBoolean(LyricR.Styleable.LyricView_ShadowDefault, true);

        typeArray.recycle();

        // Built from locals, which stay valid after recycle.
        String configLine = "fontSize " + textSize + " fontSizeH " + hiLightSize + " fontSizeTR " + trSize +
                " hasShadow " + hasShadow + " isSingleLine " + singleLine + " isSingleLineTR " + singleLineTr +
                " isStroke " + strokeText + " lineMargin " + marginLine + " marginTR " + trMargin +
                " marginSentence " + sentenceMargin + " lineNumbers " + lineNumbers + " isBold " + isBold;
        Logger.info(tag, " [LyricViewParams] " + configLine);
    }
}
