/*
 * Holds one lyric line's text and its timed WordSpan segments, and draws the line on a Canvas.
 * drawSimple draws the whole text in one paint, shifted by the normal or highlight offset.
 * drawGradient draws three parts around the segment at nHighlightStart: the text up to and
 * including that segment in paintNormal, that segment again in paintHighlight with a gradient
 * shader, and the rest in paintWithoutHighlight after the mark. Either method can first draw a
 * black stroke outline whose paint is built once and then reused.
 */
package com.bribetro.lyric;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;

/**
 * 代表歌词中的一个句子
 */
public class SentenceLine {

	private Paint outlinePaint;
	public final ArrayList<WordSpan> segments;
	public static final String TAG = "SentenceUI";
	/**
	 * Horizontal shifts added to x; drawGradient always uses offsetHighlight.
	 */
	private final int offsetHighlight;
	private final int offsetNormal;
	public final String text;


	public SentenceLine(String text, int offsetNormal, int offsetHighlight, ArrayList<WordSpan> segments) {
		super();
		this.offsetNormal = offsetNormal;
		this.offsetHighlight = offsetHighlight;

		this.text = text;
		this.segments = segments;
	}

	public void drawSimple(Canvas canvas, int x, int y, Paint paint, boolean highlight, boolean drawOutline) {
		x = x + (highlight ? this.offsetHighlight : this.offsetNormal);
		if (drawOutline) {
			canvas.drawText(text, x, y, getStrokePaint(paint));
		}
		canvas.drawText(text, x, y, paint);
	}

	public void drawGradient(Canvas canvas, int x, int y, Paint paintWithoutHighlight, Paint paintNormal, Paint paintHighlight, int nHighlightStart,
			float markWidth, float markPos, int[] colors, float[] positions, boolean drawOutline) {

		// 文本、描边和高光区都加上偏移
		x += offsetHighlight;
		// 到高光区的位置x要重新计算
		markPos += offsetHighlight;

		// The shader spans markPos to markPos + markWidth; with CLAMP, text left of the span takes
		// colors[0] and text right of it takes the last color. The shader stays set on the
		// caller's paint after this call.
		paintHighlight.setShader(new LinearGradient(markPos, y, markPos + markWidth, y, colors, positions, Shader.TileMode.CLAMP));

		if (drawOutline) {
			canvas.drawText(text, x, y, getStrokePaint(paintWithoutHighlight));
		}

		// 找出正在唱的分句
		WordSpan segHighlight = segments.get(nHighlightStart);
		String sHighlight;
		try {
			// The last segment runs to the end of the text whatever its endChar; an out-of-range
			// index falls back to the whole text.
			sHighlight = nHighlightStart == segments.size() - 1 ? text.substring(segHighlight.startChar, text.length()) : text.substring(
					segHighlight.startChar, segHighlight.endChar);
		} catch (StringIndexOutOfBoundsException ex) {
			sHighlight = text.substring(0, text.length());
		}

		// 先用普通画笔绘制已唱部分和正在唱的分句
		if (nHighlightStart > 0) {
			WordSpan segLastSung = segments.get(nHighlightStart - 1);
			String sLastSung;
			try {
				sLastSung = text.substring(0, segLastSung.endChar);
			} catch (StringIndexOutOfBoundsException ex) {
				sLastSung = text.substring(0, text.length());
			}

			// The sung part and the current segment are drawn as one string from x, while the
			// highlighted copy below is placed at markPos as supplied by the caller.
			canvas.drawText(sLastSung + sHighlight, x, y, paintNormal);

		} else {
			// With no sung segments, only the current segment is drawn, starting at markPos.
			canvas.drawText(sHighlight, markPos, y, paintNormal);
		}

		canvas.drawText(sHighlight, markPos, y, paintHighlight);

		if (nHighlightStart < segments.size() - 1) {
			WordSpan segNotSung = segments.get(nHighlightStart + 1);
			String sNotSung;
			try {
				sNotSung = text.substring(segNotSung.startChar, text.length());
			} catch (StringIndexOutOfBoundsException ex) {
				sNotSung = text.substring(0, text.length());
			}
			// The unsung text starts at markPos + markWidth, the end of the gradient span, rather
			// than at its own measured position.
			canvas.drawText(sNotSung, markPos + markWidth, y, paintWithoutHighlight);
		}

	}

	/**
	 * Built on first use from the paint passed in then; later calls reuse it and ignore the text
	 * size, typeface and alpha of any other source paint.
	 */
	private Paint getStrokePaint(Paint sourcePaint) {
		if (outlinePaint == null) {
			outlinePaint = new Paint();
			outlinePaint.setTextSize(sourcePaint.getTextSize());
			outlinePaint.setTypeface(sourcePaint.getTypeface());
			outlinePaint.setFlags(sourcePaint.getFlags());
			// 描边
			outlinePaint.setAlpha(sourcePaint.getAlpha());
			int color = 0xff000000;
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setColor(color);
			outlinePaint.setStrokeWidth(1f);
		}
		return outlinePaint;
	}

	public String getText() {
		return text;
	}

	/**
	 * The start time of the first segment, or 0 when there are no segments.
	 */
	public long getStartTime() {
		if (segments != null && segments.size() > 0) {
			return segments.get(0).startTime;
		}
		return 0;
	}

	public long getEndTime() {
		if (segments != null && segments.size() > 0) {
			WordSpan lastSeg = segments.get(segments.size() - 1);
			// The last segment's endTime is added to its startTime, treating it as a length: start
			// 12000 with endTime 800 gives 12800.
			return lastSeg.startTime + lastSeg.endTime;
		}
		return 0;
	}

}
