/*
 * Anti-aliased Paint with text-height and baseline helpers and an optional, lazily created outline
 * Paint that follows this paint's text size and style. The stroke flag is only recorded for
 * callers to check, and setting it does not create the outline paint. copy carries color, size,
 * stroke flag, style, fake bold, typeface and alpha, but not shadow or the outline paint.
 */
package com.bribetro.ui.base;

import android.graphics.Paint;

/**
 * Paint tool
 */
public class RenderPaint extends Paint {

	public static final String TAG = "RenderPaint20";
	public android.graphics.Paint strokePaint = null;
	private boolean stroke = false;

	public RenderPaint(int color, float textSize) {
		super();
		setAntiAlias(true);
		setColor(color);
		setTextSize(textSize);
	}

	public int getTextHeight() {
		FontMetrics fontMetrics = getFontMetrics();
		// top is negative above the baseline. Example: top -18 and bottom 5 give 23.
		return (int) (fontMetrics.bottom - fontMetrics.top);
	}

	public int getBaseline() {
		// Offset from a line's top to its baseline. Example: top -18 gives 18.
		return (int) (0 - getFontMetrics().top);
	}

	@Override
	public void setTextSize(float textSize) {
		super.setTextSize(textSize);
		// Keeps the outline paint aligned with the fill glyphs.
		if (strokePaint != null) {
			strokePaint.setTextSize(textSize);
		}
	}

	@Override
	public void setStyle(Paint.Style style) {
		super.setStyle(style);
		if (strokePaint != null) {
			// A later style change on this paint also replaces the outline paint's STROKE style.
			strokePaint.setStyle(style);
		}
	}

	public Paint getOrCreateStrokePaint() {
		// Created once, copying size, typeface, flags and alpha, then drawn as a black 1-pixel
		// outline.
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setTextSize(getTextSize());
			strokePaint.setTypeface(getTypeface());
			strokePaint.setFlags(getFlags());
			strokePaint.setAlpha(getAlpha());
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(android.graphics.Color.BLACK);
			strokePaint.setStrokeWidth(1);
		}
		return strokePaint;
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
	}

	public boolean isStroke() {
		return stroke;
	}

	public RenderPaint copy() {
		RenderPaint ret = new RenderPaint(getColor(), getTextSize());
		ret.setStroke(isStroke());
		ret.setStyle(getStyle());
		ret.setFakeBoldText(isFakeBoldText());
		ret.setTypeface(getTypeface());
		ret.setAlpha(getAlpha());
		return ret;
	}
}
