/*
 * Draws one UI line of the current lyric sentence, or a priority text in its place, centered
 * vertically in the view. onRefresh receives the playback position, keeps it for onDraw, and
 * returns 0 only when the visible line, the lyric or a karaoke gradient needs repainting. onDraw
 * then picks the same line again and draws it either as a karaoke gradient or in normalPaint.
 * Sentences are laid out into lines lazily in both methods whenever width or gravity changes, and
 * the setters for priority text, gravity and font size act only on the main thread.
 */
package com.bribetro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.LayoutConfig;
import com.bribetro.log.Logger;
import com.bribetro.ui.base.BaseLyricView;
import com.bribetro.ui.base.LyricSentence;

/**
 * 单行歌词View 用于显示当前的歌词
 */
public class SingleLyricView extends BaseLyricView {
    /**
     * When non-empty it is drawn instead of the lyric and keeps onRefresh from reporting changes.
     */
    private String priorityText;
    private Lyric lyric;
    /**
     * Line, UI-line index and lyric hash of the last state reported by onRefresh, compared to
     * decide whether a redraw is needed.
     */
    private int currentLineIndex = -1;

    private int currentWordIndex = -1;
    private int lyricHash = 0;
    /**
     * Position from the last onRefresh; onDraw uses it instead of a fresh reading.
     */
    private long currentTime = 0;

    public SingleLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int onRefresh(long now) {
        currentTime = now;
        Lyric lyric = this.lyric;
        int lineIndex = -1;
        int wordIndex = -1;
        int lyricHash = 0;
        // Without sentences the indexes stay -1 and the hash 0, so removing a lyric still counts
        // as one change.
        if (Lyric.hasSentences(lyric)) {
            int viewWidth = this.getMeasuredWidth();
            if (viewWidth <= 0) {
                return -1;
            }
            // A relayout resets the stored state so the next comparison is not made against lines
            // that were replaced.
            if (lyric.isLayoutChanged(viewWidth, horizontalGravity)) {
                LayoutConfig layoutConfig = new LayoutConfig(highlightPaint, normalPaint, this.getMeasuredWidth());
                layoutConfig.setGravity(horizontalGravity);
                lyric.generateLinesFromLayout(layoutConfig);
                currentLineIndex = 0;
                currentWordIndex = -1;
                this.lyricHash = 0;
            }
            lineIndex = findLineIndex(currentLineIndex, lyric.sentences, now);
            // wordIndex selects one of the sentence's UI lines, as onDraw uses it.
            wordIndex = findSentenceIndex(lyric.sentences.get(lineIndex), now);
            lyricHash = lyric.hashCode();
        }
        // A karaoke line is reported on every refresh because its gradient moves with time even
        // when the line is unchanged. While priority text is shown the stored state is left as it
        // was, so the change is reported once the text is cleared.
        if (isQrcLine(lyric) ||
                lineIndex != this.currentLineIndex ||
                wordIndex != this.currentWordIndex ||
                lyricHash != this.lyricHash) {
            if (!TextUtils.isEmpty(priorityText)) {
                return -1;
            }
            this.currentLineIndex = lineIndex;
            this.currentWordIndex = wordIndex;
            this.lyricHash = lyricHash;
            return 0;
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightParam = this.getLayoutParams().height;
        // WRAP_CONTENT height is one normalPaint text line plus vertical padding; text height 40
        // with padding 8 and 8 gives 56.
        if (heightParam == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = normalPaint.getTextHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Centers one text line in the padded area: height 100, padding 10 and 10 and text height 40
     * leave 40 spare, so the baseline is the paint baseline + 20 + 10. The max keeps it at the top
     * padding when the view is shorter than a line.
     */
    private int getBaseLine() {
        int height = Math.max(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - normalPaint.getTextHeight(), 0);
        return normalPaint.getBaseline() + height / 2 + getPaddingTop();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception while drawing is logged instead of leaving onDraw.
        try {
            if (drawPriorityText(canvas)) {
                return;
            }
            Lyric lyric = this.lyric;
            if (!Lyric.hasSentences(lyric)) {
                return;
            }
            int viewWidth = this.getMeasuredWidth();
            long now = this.currentTime;
            if (viewWidth <= 0) {
                return;
            }
            // The layout check is repeated because a draw can come before onRefresh has laid out
            // lines for the current width.
            if (lyric.isLayoutChanged(viewWidth, horizontalGravity)) {
                LayoutConfig layoutConfig = new LayoutConfig(highlightPaint, normalPaint, this.getMeasuredWidth());
                layoutConfig.setGravity(horizontalGravity);
                lyric.generateLinesFromLayout(layoutConfig);
            }
            int lineIndex = findLineIndex(currentLineIndex, lyric.sentences, now);
            int wordIndex = findSentenceIndex(lyric.sentences.get(lineIndex), now);
            // Both indexes are checked against the sentence list and its uiLines before the line
            // is read.
            if (lineIndex < lyric.sentences.size() && wordIndex < lyric.sentences.get(lineIndex).uiLines.size()) {
                LyricSentence line = lyric.sentences.get(lineIndex).uiLines.get(wordIndex);
                if (isQrcLine(lyric)) {
                    line.drawKaraokeGradient(canvas, 0, getBaseLine(), currentTime, normalPaint, highlightPaint, focusPaint);
                } else {
                    line.drawSentence(canvas, 0, getBaseLine(), normalPaint);
                }
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    /**
     * Returns true when it drew the text, so onDraw skips the lyric. For center gravity a 300 px
     * view and a 200 px text start at 50, clamped to 0 for wider text; RIGHT starts at view width
     * minus text width; any other gravity starts at 0.
     */
    private boolean drawPriorityText(Canvas canvas) {
        String text = this.priorityText;
        if (!TextUtils.isEmpty(text)) {
            float startX = 0;
            float width = normalPaint.measureText(text);
            if (horizontalGravity == Gravity.CENTER) {
                startX = Math.max((this.getMeasuredWidth() - width) / 2, 0);
            } else if (horizontalGravity == Gravity.RIGHT) {
                startX = this.getMeasuredWidth() - width;
            }
            canvas.drawText(text, startX, getBaseLine(), normalPaint);
            return true;
        }
        return false;
    }

    @Override
    public void setLyric(Lyric... lyrics) {
        // Only a lyric with sentences is kept; anything else clears it, which hasLyric then
        // reports.
        if (lyrics != null && lyrics.length > 0) {
            Lyric lyric = new Lyric(lyrics[0]);
            if (Lyric.hasSentences(lyric)) {
                this.lyric = lyric;
                return;
            }
        }
        this.lyric = null;
    }

    public void setPriorityText(String text) {
        // Calls from other threads are dropped without notice.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        this.priorityText = text;
        postInvalidate();
    }

    public void setHorizontalGravity(int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // No redraw is requested; isLayoutChanged picks up the new gravity at the next refresh or
        // draw.
        this.horizontalGravity = gravity;
    }

    public void setFontSize(int size) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.error(tag, "setFontSize called in wrong thread.");
            return;
        }
        // Only the normal and highlight sizes change; requestLayout matters for WRAP_CONTENT,
        // whose height comes from normalPaint.
        normalPaint.setTextSize(size);
        highlightPaint.setTextSize(size);
        requestLayout();
        postInvalidate();
    }

    public boolean hasLyric() {
        return Lyric.hasSentences(lyric);
    }

    /**
     * All five paints change together, and requestLayout remeasures because a WRAP_CONTENT height
     * follows normalPaint.
     */
    public void setTypeFace(Typeface typeface) {
        highlightPaint.setTypeface(typeface);
        normalPaint.setTypeface(typeface);
        focusPaint.setTypeface(typeface);
        translationPaint.setTypeface(typeface);
        emphasisPaint.setTypeface(typeface);
        requestLayout();
        invalidate();

    }
}
