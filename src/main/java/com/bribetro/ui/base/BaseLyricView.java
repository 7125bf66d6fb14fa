/*
 * Abstract lyric View that reads its styled attributes into paints, margins, gravity and line
 * counts, then hands timing to a RenderHandler that it builds only after styling, because the
 * handler's refresh period comes from the styled refresh interval. The view passes itself to that
 * handler both as the View to redraw and as the RefreshListener whose onRefresh the timer calls
 * with the current position. Subclasses supply onRefresh and use findLineIndex and
 * findSentenceIndex to map that position to lyric lines. Playback calls (start, stop, progress,
 * rate) only post messages or update the handler's clock, and the color setters change a paint and
 * queue a redraw.
 */
package com.bribetro.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.bribetro.LyricR;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.bribetro.log.Logger;
import com.bribetro.log.SequenceCounter;
import com.bribetro.ui.LyricPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Common UI interface implementation for lyric widgets (Lyric).
 */
public abstract class BaseLyricView extends View implements LyricPlayer, RefreshListener {

	protected static final int DEFAULT_REFRESH_INTERVAL = 100;
	protected static final int QRC_TYPE = 20;
	private int viewId;
	protected String tag = getClass().getSimpleName();
	protected RenderHandler renderHandler;

	protected int verticalGravity = Gravity.CENTER;
	protected int horizontalGravity = Gravity.CENTER;

	protected int refreshInterval;
	protected int lineMargin;
	protected int sentenceMargin;
	protected int translationMargin;
	protected int lineNum;
	protected int sentenceNum;

	protected RenderPaint normalPaint;
	protected RenderPaint highlightPaint;
	protected RenderPaint focusPaint;
	protected RenderPaint translationPaint;
	protected RenderPaint emphasisPaint;

	protected boolean normalBold;
	protected boolean highlightBold;
	protected boolean translationBold;

	protected boolean qrcEnabled;

	/**
	 * Styles from defaults only, as with no attributes.
	 */
	public BaseLyricView(Context context) {
		this(context, null);
	}

	public BaseLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public BaseLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Both attribute constructors run this. If styling throws, refreshInterval stays 0 and the
	 * handler raises it to its 50 ms floor.
	 */
	protected final void initAttributes(Context context, AttributeSet attrs) {
		try {
			viewId = SequenceCounter.next();
			TypedArray a = context.obtainStyledAttributes(attrs, LyricR.Styleable.LyricUI20, 0, 0);
			applyStyle(a);
			a.recycle();
		} catch (Exception e) {
			Logger.error(tag, e);
		}
		// Built outside the try, so a handler exists even when attribute reading fails.
		renderHandler = new RenderHandler(this, String.valueOf(viewId), this, refreshInterval);
	}

	protected void applyStyle(TypedArray typedArray) {
		TypedArray a = typedArray;
		// When lyric_name is unset, getString returns null and string concatenation appends the
		// text null.
		tag = tag + a.getString(LyricR.Styleable.LyricUI20_lyric_name) + "[" + viewId + "]";
		refreshInterval = a.getInteger(LyricR.Styleable.LyricUI20_lyric_refresh_interval, DEFAULT_REFRESH_INTERVAL);

		// Sizes are in pixels. Emphasis and translation sizes default to the normal size, so
		// setting only the normal size scales every paint.
		int normalFontSize = a.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_font_size_n, 16);
		int emphasisFontSize = a.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_font_size_h, normalFontSize);
		int translationFontSize = a.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_font_size_tr, normalFontSize);

		int normalFontColor = a.getColor(LyricR.Styleable.LyricUI20_lyric_color_n, 0xFFB2B2B2);
		int highlightFontColor = a.getColor(LyricR.Styleable.LyricUI20_lyric_color_h, normalFontColor);
		int translationFontColor = a.getColor(LyricR.Styleable.LyricUI20_lyric_color_tr, normalFontColor);

		normalBold = a.getBoolean(LyricR.Styleable.LyricUI20_lyric_font_bold_n, false);
		// Highlight bold follows normal bold unless set, while translation bold defaults to false
		// on its own.
		highlightBold = a.getBoolean(LyricR.Styleable.LyricUI20_lyric_font_bold_h, normalBold);
		translationBold = a.getBoolean(LyricR.Styleable.LyricUI20_lyric_font_bold_tr, false);

		qrcEnabled = a.getBoolean(LyricR.Styleable.LyricUI20_lyric_enable_qrc, true);

		// Any value other than left or right, including an unset (null) attribute, gives CENTER.
		// The vertical parsing below works the same way with top and bottom.
		String horizontalGrav = a.getString(LyricR.Styleable.LyricUI20_lyric_horizontal_gravity);
		if ("left".equals(horizontalGrav)) {
			horizontalGravity = Gravity.LEFT;
		} else if ("right".equals(horizontalGrav)) {
			horizontalGravity = Gravity.RIGHT;
		} else {
			horizontalGravity = Gravity.CENTER;
		}

		String verticalGrav = a.getString(LyricR.Styleable.LyricUI20_lyric_vertical_gravity);
		if ("top".equals(verticalGrav)) {
			verticalGravity = Gravity.TOP;
		} else if ("bottom".equals(verticalGrav)) {
			verticalGravity = Gravity.BOTTOM;
		} else
			verticalGravity = Gravity.CENTER;

		lineMargin = a.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_line_margin, 0);
		// Sentence spacing falls back to the line margin. Translation spacing falls back to 0.
		sentenceMargin = a.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_sentence_margin, lineMargin);
		translationMargin = a.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_tr_margin, 0);

		// -1 marks an unset count. getLineHeight returns 0 for it.
		lineNum = a.getInteger(LyricR.Styleable.LyricUI20_lyric_line_num, -1);
		sentenceNum = a.getInteger(LyricR.Styleable.LyricUI20_lyric_sentence_num, -1);

		normalPaint = new RenderPaint(normalFontColor, normalFontSize);

		// Emphasis uses the normal color at the emphasis size. Highlight and focus use the
		// highlight color at that same size.
		emphasisPaint = new RenderPaint(normalFontColor, emphasisFontSize);

		highlightPaint = new RenderPaint(highlightFontColor, emphasisFontSize);
		focusPaint = new RenderPaint(highlightFontColor, emphasisFontSize);

		translationPaint = new RenderPaint(translationFontColor, translationFontSize);

		// Shadow and stroke are applied to the normal, highlight and translation paints only, not
		// to focus or emphasis.
		if (a.getBoolean(LyricR.Styleable.LyricUI20_lyric_shadow, false)) {
			float shadowRadius = a.getFloat(LyricR.Styleable.LyricUI20_lyric_shadow_radius, 1);
			float shadowDx = a.getFloat(LyricR.Styleable.LyricUI20_lyric_shadow_dx, 1);
			float shadowDy = a.getFloat(LyricR.Styleable.LyricUI20_lyric_shadow_dy, 1);
			int shadowColor = a.getColor(LyricR.Styleable.LyricUI20_lyric_shadow_color, 0x5f000000);

			normalPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

			highlightPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

			translationPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}

		if (a.getBoolean(LyricR.Styleable.LyricUI20_lyric_stroke, false)) {
			normalPaint.setStroke(true);
			highlightPaint.setStroke(true);
			translationPaint.setStroke(true);
		}

		// Fake bold is paired with FILL_AND_STROKE so the glyph outline is filled and stroked too.
		translationPaint.setFakeBoldText(translationBold);
		if (translationBold)
			translationPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		normalPaint.setFakeBoldText(normalBold);
		if (normalBold)
			normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		highlightPaint.setFakeBoldText(highlightBold);
		focusPaint.setFakeBoldText(highlightBold);
		emphasisPaint.setFakeBoldText(highlightBold);

		if (highlightBold) {
			highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			focusPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			emphasisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}

	}

	protected boolean isQrcLine(Lyric line) {
		// A line counts as QRC only when the feature is enabled and its type equals QRC_TYPE (20).
		return qrcEnabled && (line != null) && (line.type == QRC_TYPE);
	}

	/**
	 * Finds the index of the UI line within the sentence that is playing at the given position.
	 */
	protected int findSentenceIndex(Sentence sentence, long position) {
		// Null or empty input gives 0. So does a null entry in the loop below.
		if ((sentence == null) || (sentence.uiLines == null) || sentence.uiLines.size() <= 0)
			return 0;

		// Returns the first UI line whose end time (start + duration) is at or after the position,
		// or the last line if the position is past them all. Example: lines [0..1000] and
		// [1000..2000] at position 1500 give index 1.
		int index = sentence.uiLines.size() - 1;
		for (int i = 0; i < sentence.uiLines.size(); i++) {
			LyricSentence startSentence = sentence.uiLines.get(i);
			if (startSentence == null)
				return 0;

			if (position <= startSentence.startTime + startSentence.duration) {
				index = i;
				break;
			} else if (startSentence.startTime > position) {
				index = Math.max(0, i - 1);
				break;
			}
		}
		return index;
	}

	/**
	 * preIndex is a search hint, normally the last result. Scanning starts from it when it is
	 * valid, and the result is always clamped to [0, size-1].
	 */
	protected int findLineIndex(int preIndex, CopyOnWriteArrayList<Sentence> lines, long position) {
		int ret = 0;
		if ((lines == null) || (lines.size() == 0)) {
			return 0;
		}

		if ((preIndex < 0) || (preIndex >= lines.size()) || (lines.get(preIndex) == null)) {
			ret = lines.size() - 1;
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i) == null)
					continue;

				long startTime = lines.get(i).startTime;
				if (position == startTime) {
					ret = i;
					break;
				} else if (position < startTime) {
					ret = i - 1;
					break;
				}
			}
		} else if ((lines.get(preIndex) != null) && (lines.get(preIndex).startTime == position)) {
			return Math.min(Math.max(0, preIndex), lines.size() - 1);
		} else if ((lines.get(preIndex) != null) && (lines.get(preIndex).startTime < position)) {
			ret = lines.size() - 1;
			for (int i = preIndex; i < lines.size(); i++) {
				if (lines.get(i) == null)
					continue;

				long startTime = lines.get(i).startTime;
				if (startTime == position) {
					return Math.min(Math.max(0, i), lines.size() - 1);
				} else if (startTime > position) {
					return Math.min(Math.max(0, i - 1), lines.size() - 1);
				}
			}
		} else if (lines.get(preIndex) == null) {
			ret = 0;
		} else {
			// Hint starts after the position, so the scan moves backward to the first non-null
			// line starting at or before it. Example: same starts, hint 3, position 1500 gives 1.
			// If none is found, the result is 0.
			ret = 0;
			for (int i = preIndex; i >= 0; i--) {
				if ((lines.get(i) == null) || (lines.get(i).startTime > position)) {
					continue;
				} else {
					ret = Math.min(Math.max(0, i), lines.size() - 1);
					break;
				}
			}
		}
		return Math.min(Math.max(0, ret), lines.size() - 1);
	}

	@Override
	public void start() {
		// Timer changes are posted so they run on the main looper inside the handler's lock.
		renderHandler.sendEmptyMessage(RenderHandler.MSG_START_TIMER);
	}

	@Override
	public void stop() {
		renderHandler.sendEmptyMessage(RenderHandler.MSG_STOP_TIMER);
	}

	@Override
	public void updateProgress(long progress) {
		// Resets the handler's clock to this position. If the timer is stopped this draws once,
		// and if it is paused it resumes.
		renderHandler.seek(progress);
	}

	@Override
	public void updateProgressScaled(long scaledProgress, float rate) {
		// A rate of 0 or below is ignored by the handler.
		renderHandler.setRate(scaledProgress, rate);
	}

	public int getLineHeight() {
		if (lineNum < 0) {
			return 0;
		}
		// Height of lineNum normal lines with margins between them. Example: text height 20, three
		// lines and margin 5 give 60 + 10 = 70.
		return normalPaint.getTextHeight() * lineNum + lineMargin * (lineNum - 1);
	}

	@Override
	public void setColor(int color) {
		// Only the normal paint changes. postInvalidate may be called from a non-UI thread.
		normalPaint.setColor(color);
		postInvalidate();
	}

	@Override
	public void setHColor(int color) {
		highlightPaint.setColor(color);
		postInvalidate();
	}

	@Override
	public void setTRColor(int color) {
		translationPaint.setColor(color);
		postInvalidate();
	}
}
