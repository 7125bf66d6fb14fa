/*
 * Shows a whole lyric, optionally paired with a second lyric drawn under each sentence, as a tall
 * child view inside a vertical scroll container that follows playback. The outer view forwards the
 * player calls to the inner view and owns scrolling. The inner view lays sentences out into UI
 * lines in onMeasure and sizes itself to the summed line heights. In onDraw it draws the sentences
 * and asks the outer view to scroll to the current one. Touch sets a shared touching flag that
 * suspends this auto-scroll until three seconds after the finger lifts, and setLyric and
 * setTypeFace hop to the main thread when called elsewhere.
 */
package com.bribetro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.bribetro.LyricR;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.bribetro.lyric.LayoutConfig;
import com.bribetro.log.Logger;
import com.bribetro.ui.base.BaseLyricView;
import com.bribetro.ui.base.LyricSentence;
import com.bribetro.ui.base.RenderPaint;

import java.util.ArrayList;
import java.util.List;

public class MultiLyricView extends ScrollView implements LyricPlayer {
    /**
     * Handler message codes; MSG_CHECK_SCROLL is re-sent every CHECK_SCROLL_DELAY_MS while the
     * scroll position keeps changing after a touch ends.
     */
    private static final int MSG_RELEASE_TOUCH = 0x11;
    private static final int MSG_CHECK_SCROLL = 0x12;
    private static final int MSG_REDRAW = 0x13;
    /**
     * Auto-scroll stays suspended for this many milliseconds after ACTION_UP or ACTION_CANCEL.
     */
    private static final long RELEASE_DELAY_MS = 3000;
    private static final long CHECK_SCROLL_DELAY_MS = 50;

    private InnerLyricView lyricView;
    /**
     * When false, onTouchEvent returns false at once, so the user cannot drag the list and
     * touching is never set.
     */
    protected boolean scrollable = true;
    /**
     * While true, smoothScrollToY ignores requests and computeScroll stops advancing the scroller,
     * so playback does not pull the list away from the user's finger.
     */
    protected boolean touching = false;
    protected String tag;
    /**
     * Animates auto-scroll; smoothScrollToY treats its final Y as the last target scroll position.
     */
    protected Scroller scroller;
    /**
     * Scroll Y seen at the previous MSG_CHECK_SCROLL, used to notice when a fling has come to
     * rest.
     */
    private int lastScrollY = 0;
    /**
     * Bound to the main looper so its messages may change view state; it only clears touching and
     * polls the scroll position.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELEASE_TOUCH:
                    touching = false;
                    break;
                case MSG_CHECK_SCROLL:
                    int y = getScrollY();
                    // Keeps polling every 50 ms while the position changes, and stops on the first
                    // poll that finds it unchanged.
                    if (lastScrollY != y) {
                        lastScrollY = y;
                        handler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL, CHECK_SCROLL_DELAY_MS);
                    }
                    break;

                case MSG_REDRAW:
                    lyricView.invalidate();

                default:
                    break;
            }
        }
    };

    public MultiLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Accelerate-decelerate easing makes each 1000 ms auto-scroll start and end gently.
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // The inner view is built from the same attributes as this container and is its only
        // child.
        lyricView = new InnerLyricView(context, attrs);
        this.addView(lyricView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Draws all sentences at full height; the enclosing scroll view shows a window onto it.
     */
    private class InnerLyricView extends BaseLyricView {

        /**
         * The first lyric drives timing, highlighting and scrolling; the second, when present, is
         * drawn under the primary sentence with the same index using translationPaint.
         */
        private Lyric primaryLyric;
        private Lyric secondaryLyric;
        /**
         * Height computed in onMeasure and used as the exact measured height; it is kept from the
         * last pass that had a positive width.
         */
        private int contentHeight = 0;
        private int viewWidth = 0;
        /**
         * Index of the sentence found as current during the last draw, -1 before any; it also
         * decides which sentence is measured with highlightPaint heights in computeContentHeight.
         */
        private int currentLine = -1;

        public InnerLyricView(Context context) {
            super(context);
            this.setId(LyricR.id.inner_lyric_view);
        }

        public InnerLyricView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setId(LyricR.id.inner_lyric_view);
        }

        @Override
        public int onRefresh(long now) {
            // Returns -1 until the view has been measured with a positive width and 0 afterwards;
            // the time is not used.
            return viewWidth <= 0 ? -1 : 0;
        }

        /**
         * Repeats onDraw's offset walk without drawing, so the measured height matches the drawn
         * content. With text height 40, lineMargin 10, translationMargin 8 and translation height
         * 30, a sentence of two UI lines plus a one-line translation adds 40 + 10 + 40 + 8 + 30 =
         * 128, and each later sentence first adds sentenceMargin.
         */
        private int computeContentHeight() {
            if (!Lyric.hasSentences(primaryLyric)) {
                return 0;
            }
            List<Sentence> primarySet = new ArrayList<>(primaryLyric.sentences);
            List<Sentence> secondarySet = new ArrayList<>();
            if (Lyric.hasSentences(secondaryLyric)) {
                secondarySet = new ArrayList<>(secondaryLyric.sentences);
            }
            int offset = 0;
            for (int i = 0; i < primarySet.size(); i++) {
                if (i != 0) {
                    offset += sentenceMargin;
                }
                ArrayList<LyricSentence> sentences = primarySet.get(i).getUiLines();
                for (int j = 0; j < sentences.size(); j++) {
                    if (j != 0) {
                        offset += lineMargin;
                    }
                    RenderPaint paint = i == currentLine ? highlightPaint : normalPaint;
                    offset += paint.getTextHeight();
                }
                if (i < secondarySet.size()) {
                    sentences = secondarySet.get(i).getUiLines();
                    for (int j = 0; j < sentences.size(); j++) {
                        if (j != 0) {
                            offset += lineMargin;
                        } else {
                            offset += translationMargin;
                        }
                        offset += translationPaint.getTextHeight();
                    }
                }
            }
            // lineNum extra translation-height rows are appended below the last sentence, but only
            // when there is content.
            if (offset > 0 && lineNum > 0) {
                offset += lineNum * translationPaint.getTextHeight();
            }
            return offset;
        }

        @Override
        public void setLyric(Lyric... lyrics) {
            // Null or empty input leaves the current lyrics in place.
            if (lyrics == null || lyrics.length <= 0) {
                return;
            }
            primaryLyric = new Lyric(lyrics[0]);
            // A missing second lyric clears any earlier one, so old translations are not drawn
            // under the new sentences.
            if (lyrics.length > 1) {
                secondaryLyric = new Lyric(lyrics[1]);
            } else {
                secondaryLyric = null;
            }
            // Asks for a scroll to the top, with the padding height as jump threshold.
            smoothScrollToY(0, getPaddingHeight());
            // New lyrics need onMeasure to lay out their lines and recompute contentHeight.
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            viewWidth = MeasureSpec.getSize(widthSpec);
            if (viewWidth > 0) {
                // Lines are regenerated only when isLayoutChanged reports a new width or gravity;
                // the primary lyric uses the highlight and normal paints, the second lyric
                // translationPaint for both.
                if (primaryLyric != null && primaryLyric.isLayoutChanged(viewWidth,
                        horizontalGravity)) {
                    LayoutConfig config = new LayoutConfig(highlightPaint, normalPaint, viewWidth);
                    config.setGravity(horizontalGravity);
                    primaryLyric.generateLinesFromLayout(config);
                }
                if (secondaryLyric != null && secondaryLyric.isLayoutChanged(viewWidth,
                        horizontalGravity)) {
                    LayoutConfig config = new LayoutConfig(translationPaint, translationPaint,
                            viewWidth);
                    config.setGravity(horizontalGravity);
                    secondaryLyric.generateLinesFromLayout(config);
                }
                contentHeight = computeContentHeight();
            }
            // Both dimensions are forced exact, the width as offered and the height as the content
            // total, so the ScrollView can scroll over the whole lyric; with a zero width the
            // previous contentHeight is kept.
            widthSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec,heightSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!Lyric.hasSentences(primaryLyric)) {
                return;
            }
            // The position comes from renderHandler, and the found line is stored for
            // computeContentHeight and the next draw.
            long now = renderHandler.getCurrentPosition();
            currentLine = findLineIndex(currentLine, primaryLyric.sentences, now);
            List<Sentence> primarySet = new ArrayList<>(primaryLyric.sentences);
            List<Sentence> secondarySet = new ArrayList<>();
            if (Lyric.hasSentences(secondaryLyric)) {
                secondarySet = new ArrayList<>(secondaryLyric.sentences);
            }
            int offset = 0;
            for (int i = 0; i < primarySet.size(); i++) {
                // With sentenceNum > 0 only sentences up to currentLine + sentenceNum - 1 are
                // drawn; currentLine 3 and sentenceNum 2 draw sentences 0 to 4.
                if (sentenceNum > 0 && i > currentLine + sentenceNum - 1) {
                    break;
                }
                if (i != 0) {
                    offset += sentenceMargin;
                }
                boolean isCurrent = i == currentLine;
                ArrayList<LyricSentence> sentences = primarySet.get(i).getUiLines();
                for (int j = 0; j < sentences.size(); j++) {
                    if (j != 0) {
                        offset += lineMargin;
                    }
                    RenderPaint paint = isCurrent ? highlightPaint : normalPaint;
                    // Type 20 with qrcEnabled draws the current sentence as a time-based karaoke
                    // gradient over the normal, highlight and focus paints; type 30 draws every
                    // sentence in normalPaint; any other case paints the whole current sentence
                    // with highlightPaint.
                    if (primaryLyric.type == 20 && isCurrent && qrcEnabled) {
                        paint = highlightPaint;
                        sentences.get(j)
                                .drawKaraokeGradient(canvas,0,
                                        offset + highlightPaint.getBaseline(),
                                        now, normalPaint, highlightPaint, focusPaint);
                    } else if (primaryLyric.type == 30) {
                        paint = normalPaint;
                        sentences.get(j).drawSentence(canvas,0,
                                offset + paint.getBaseline(),
                                paint);
                    } else {
                        sentences.get(j).drawSentence(canvas,0,
                                offset + paint.getBaseline(),
                                paint);
                    }
                    // The scroll target comes from the first UI line of the current sentence,
                    // taken before its height is added; type 30 never auto-scrolls. This runs on
                    // every draw, and smoothScrollToY returns early when the target has not moved.
                    if (primaryLyric.type != 30 && i == currentLine && j == 0) {
                        int to = getLineOffset(offset, paint);
                        smoothScrollToY(to, getPaddingHeight());
                    }
                    offset += paint.getTextHeight();
                }
                // Translation lines are matched by index; if the second lyric has fewer sentences,
                // the later primary sentences get none.
                if (i < secondarySet.size()) {
                    sentences = secondarySet.get(i).getUiLines();
                    for (int j = 0; j < sentences.size(); j++) {
                        if (j != 0) {
                            offset += lineMargin;
                        } else {
                            offset += translationMargin;
                        }
                        sentences.get(j).drawSentence(canvas,0,
                                offset + translationPaint.getBaseline(),
                                translationPaint);
                        offset += translationPaint.getTextHeight();
                    }
                }
            }
        }

        /**
         * Five normal lines with their margins; text height 40 and lineMargin 10 give 250 px, the
         * distance beyond which smoothScrollToY jumps instead of animating.
         */
        private int getPaddingHeight() {
            return (normalPaint.getTextHeight() + lineMargin) * 5;
        }

        /**
         * With vertical CENTER the line's middle is put at the middle of the visible area: lineTop
         * 600, text height 40 and a 400 px tall parent give 600 + 20 - 200 = 420. Any other
         * gravity puts the line top at the top edge. The parent is the enclosing MultiLyricView.
         */
        private int getLineOffset(int lineTop, RenderPaint paint) {
            if (verticalGravity == Gravity.CENTER) {
                int offset = lineTop + paint.getTextHeight() / 2 - ((View) getParent()).getMeasuredHeight() / 2;
                return offset;
            }
            return lineTop;
        }

        /**
         * All five paints change together so the drawn text and the heights summed by
         * computeContentHeight agree; requestLayout triggers that remeasure.
         */
        public void applyTypeface(Typeface typeface) {
            highlightPaint.setTypeface(typeface);
            normalPaint.setTypeface(typeface);
            focusPaint.setTypeface(typeface);
            translationPaint.setTypeface(typeface);
            emphasisPaint.setTypeface(typeface);

            requestLayout();
            invalidate();
        }
    }


    /**
     * Playback control and color calls are passed unchanged to the inner view.
     */
    @Override
    public void start() {
        lyricView.start();
    }

    @Override
    public void stop() {
        lyricView.stop();
    }

    @Override
    public void updateProgress(long newTime) {
        lyricView.updateProgress(newTime);
    }

    @Override
    public void updateProgressScaled(long newTime, float scale) {
        lyricView.updateProgressScaled(newTime, scale);
    }

    @Override
    public void setLyric(final Lyric... lyrics) {
        // Off the main thread the change is posted to this view's queue, since setLyric requests
        // layout and scrolls.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    lyricView.setLyric(lyrics);
                }
            });

        } else {
            lyricView.setLyric(lyrics);
        }
    }

    @Override
    public void setColor(int color) {
        lyricView.setColor(color);
    }

    @Override
    public void setHColor(int color) {
        lyricView.setHColor(color);
    }

    @Override
    public void setTRColor(int color) {
        lyricView.setTRColor(color);
    }

    /**
     * Takes effect on the next touch event.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive getLineHeight from the inner view fixes this container's height exactly;
        // otherwise the parent's spec is used as given.
        int height = lyricView.getLineHeight();
        if (height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    public void computeScroll() {
        // 判断Scroller是否执行完毕：
        if (scroller.getDuration() > 0 && scroller.computeScrollOffset() && !touching) {
            // 通过重绘来不断调用computeScroll
            smoothScrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        switch (event.getAction()) {
            // Pressing or dragging suspends auto-scroll at once.
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            // Lifting the finger schedules touching to clear after RELEASE_DELAY_MS, replacing any
            // pending release so repeated taps restart the wait, and starts polling the scroll
            // position during a fling.
            case MotionEvent.ACTION_UP:
                handler.removeMessages(MSG_RELEASE_TOUCH);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_TOUCH, RELEASE_DELAY_MS);
                handler.removeMessages(MSG_CHECK_SCROLL);
                handler.sendEmptyMessage(MSG_CHECK_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            default:
                break;
        }
        try {
            // Any touch cancels the running auto-scroll animation before the ScrollView handles
            // dragging; an exception from it is logged and the event reported as unhandled.
            scroller.forceFinished(true);
            return super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.error(tag, e);
            return false;
        }
    }

    /**
     * Moves toward y, with the scroller's final Y as the last target and offset as the jump
     * threshold. With offset 250, if target and final Y are both 100 and scrollY is within 250 of
     * them, nothing happens. Otherwise the final Y is first resynced to scrollY; a target 400 px
     * away then jumps at once, and one 200 px away animates over 1000 ms.
     */
    protected void smoothScrollToY(int y, int offset) {
        if (touching) {
            return;
        }
        int deltaY = y - scroller.getFinalY();
        int delta = Math.abs(getScrollY() - scroller.getFinalY());
        if (deltaY == 0 && delta < offset) {
            return;
        }
        // Resyncs the start point to the real position, which differs after a user drag or an
        // interrupted animation.
        if (getScrollY() != scroller.getFinalY()) {
            scroller.setFinalY(getScrollY());
        }
        deltaY = y - scroller.getFinalY();
        if (Math.abs(deltaY) > offset) {
            scrollTo(0, y);
            scroller.setFinalY(y);
            return;
        }
        // computeScroll then drives the animation frame by frame.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), 0, deltaY, 1000);
        invalidate();
    }

    /**
     * Same thread hop as setLyric, because applyTypeface requests layout.
     */
    public void setTypeFace(final Typeface typeface) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    lyricView.applyTypeface(typeface);
                }
            });
        } else {
            lyricView.applyTypeface(typeface);
        }
    }
}
