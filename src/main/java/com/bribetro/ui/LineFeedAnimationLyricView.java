/*
 * Shows timed lyrics inside a vertical scroll container: the outer ScrollView holds one inner
 * drawing view that lays out and paints every sentence, plus an optional second (translation)
 * lyric, and keeps the current sentence in view. Setters and progress updates are forwarded to the
 * inner view, and most of them are posted to the main thread when called from another thread. On
 * each draw the inner view finds the current sentence; when it changes, a timed transition grows
 * the new line, shrinks the previous one and slides line positions, and the outer view's own
 * Scroller scrolls to it. A shared touching flag pauses this auto-scroll, and a main-thread
 * handler clears it on start, stop, seek or a delayed resume. During drawing the inner view also
 * records each sentence's top, so touch positions can be mapped back to sentence indexes.
 */
package com.bribetro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.bribetro.LyricR;
import com.bribetro.fake.FakeLyricLine;
import com.bribetro.log.Logger;
import com.bribetro.log.LyricUtils;
import com.bribetro.lyric.LayoutConfig;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.bribetro.ui.base.BaseLyricView;
import com.bribetro.ui.base.LyricSentence;
import com.bribetro.ui.base.RenderPaint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class LineFeedAnimationLyricView extends ScrollView implements LyricPlayer {

    /**
     * Values for setLineFeedAnimationMode: any value above 0 enables the line transition, but only
     * mode 1 also draws the animated lines as scaled bitmaps; mode 2 only interpolates paint size,
     * alpha and positions.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SLIDE = 1;
    public static final int MODE_FADE = 2;
    private static final String TAG = "LineFeedAnimationLyricView";
    /**
     * Message codes for messageHandler: one only clears the touching flag, the other also resumes
     * the auto-scroll after a touch.
     */
    private static final int MSG_CLEAR_TOUCH = 17;
    private static final int MSG_RESUME_SCROLL = 18;
    /**
     * Delay between lifting the finger and the automatic return to the current line, applied only
     * to lyrics for which isPlainLyric() is true.
     */
    private static final long RESUME_DELAY_MS = 3000L;
    // Lines containing one of these prefixes are drawn without the line-feed animation.
    private static final CopyOnWriteArrayList<String> CREDIT_PREFIXES = new CopyOnWriteArrayList<>();

    /**
     * Initial value of animationDuration, in milliseconds.
     */
    private int defaultDuration = 420;

    /**
     * When false, onTouchEvent returns false before the ScrollView sees the event, so the user
     * cannot drag the list.
     */
    protected boolean scrollable = true;
    /**
     * While true, smoothScrollToY, jumpToY and computeScroll leave the scroll position to the
     * user; set on down and move, and cleared only through messageHandler.
     */
    protected boolean touching = false;

    /**
     * Last position handed to smoothScrollToY or jumpToY, reused when auto-scrolling resumes after
     * a touch.
     */
    private int targetScrollY = 0;

    /**
     * Curve for the programmatic scroll; setLFAnimationScrollInterpolator replaces it and rebuilds
     * the scroller.
     */
    private Interpolator scrollInterpolator = PathInterpolatorCompat.create(.3f, .98f, 1f, 1f);

    /**
     * One duration drives both the programmatic scroll and the line transition; it also raises the
     * minimum sentence length that gets a transition (see onDraw).
     */
    private long animationDuration = defaultDuration;

    /**
     * Scroller for auto-scroll only; it is separate from the fling scroller ScrollView keeps
     * internally, which isScrolling reads.
     */
    protected Scroller scroller;

    /**
     * Touch position relative to this view; the Float.MAX_VALUE default lies outside any measured
     * height, so findLineAtY returns -1 and no line gets the touch color until setTouchY is
     * called.
     */
    private float touchY = Float.MAX_VALUE;

    private ArrayList<ScrollListener> scrollListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so the touching flag and the resume scroll are always changed on
     * the UI thread, whichever thread sent the message.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_TOUCH:
                    touching = false;
                    break;
                // Resume: clear the flag first, because smoothScrollToY does nothing while
                // touching is true; listeners are told only if playback is running and the scroll
                // was actually requested.
                case MSG_RESUME_SCROLL:
                    touching = false;
                    if (null != lyricView && lyricView.isPlaying()) {
                        smoothScrollToY(targetScrollY, 0);
                        for (ScrollListener listener : scrollListeners) {
                            listener.onScrollResume();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds the auto-scroll Scroller and the single inner child; the inner view is given the same
     * attribute set so that it reads the same XML attributes as the container.
     */
    private void initViews(Context context, AttributeSet attributeSet) {
        scroller = new Scroller(context, scrollInterpolator);
        lyricView = (null != attributeSet) ? new InnerLyricView(context, attributeSet) : new InnerLyricView(context);
        // The child matches the parent; its real height is then set by InnerLyricView.onMeasure to
        // the whole content height, which is what lets the ScrollView scroll.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(lyricView, layoutParams);
    }

    protected InnerLyricView lyricView;

    public LineFeedAnimationLyricView(Context context) {
        super(context, null);
        initViews(context, null);
    }

    public LineFeedAnimationLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Stored only; the value takes effect on the inner view's next draw, which colors the sentence
     * under this Y.
     */
    public void setTouchY(float y) {
        this.touchY = y;
    }

    /**
     * Maps a Y relative to this view to a sentence index using the tops recorded in the last draw;
     * -1 when no line lies there or nothing has been drawn.
     */
    public int getLineAtY(float y) {
        return null != lyricView ? lyricView.findLineAtY(y) : -1;
    }

    public int getLineAtScrollY(float y) {
        return null != lyricView ? lyricView.findLineNotAfterY(getScrollY() + y) : -1;
    }

    /**
     * Returns null for an out-of-range index or when no lyric is loaded.
     */
    public Sentence getLine(int line) {
        return null != lyricView ? lyricView.getLine(line) : null;
    }

    @Override
    public void start() {
        // The touch flag is cleared through the handler queue, so it becomes false only after the
        // main thread processes the message.
        clearTouchFlag();
        if (null != lyricView) {
            lyricView.start();
        }
    }

    @Override
    public void stop() {
        // All pending handler messages go first, including any queued resume, so that a stopped
        // view does not scroll back later; clearTouchFlag then queues a fresh clear so touching
        // still resets.
        messageHandler.removeCallbacksAndMessages(null);
        clearTouchFlag();
        if (null != lyricView) {
            lyricView.stop();
        }
    }

    @Override
    public void updateProgress(final long currentTime) {
        // Off the main thread the call is posted; the inner view's progress and invalidate must
        // run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.updateProgress(currentTime);
                }
            });
        } else {
            lyricView.updateProgress(currentTime);
        }
    }

    @Override
    public void updateProgressScaled(long l, float v) {
        lyricView.updateProgressScaled(l, v);
    }

    public void refresh() {
        lyricView.invalidate();
    }

    /**
     * Seek that moves the list at once: the scroll request makes the next draw call jumpToY
     * instead of animating, and the refresh request makes any transition started in that draw end
     * on the following frame. Both flags are set before updateProgress so that the redraw it
     * triggers sees them.
     */
    public void seekAndScroll(final long progress) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    clearTouchFlag();
                    cancelResume();
                    lyricView.requestScrollToCurrent();
                    lyricView.requestRefresh();
                    lyricView.updateProgress(progress);
                }
            });
        } else {
            clearTouchFlag();
            cancelResume();
            lyricView.requestScrollToCurrent();
            lyricView.requestRefresh();
            lyricView.updateProgress(progress);
        }
    }

    /**
     * Seek that only updates the time and drops the touch and resume state; the list then follows
     * with the normal animated scroll on the next draw.
     */
    public void seekAndResync(final long progress) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    clearTouchFlag();
                    cancelResume();
                    lyricView.updateProgress(progress);
                }
            });
        } else {
            clearTouchFlag();
            cancelResume();
            lyricView.updateProgress(progress);
        }
    }

    /**
     * The varargs array is kept as it is: index 0 is the main lyric and the index held in
     * secondLyricIndex (1 by default) is drawn as the translation under each sentence.
     */
    @Override
    public void setLyric(final Lyric... lyrics) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setLyric(lyrics);
                }
            });
        } else {
            lyricView.setLyric(lyrics);
        }
    }

    /**
     * This color setter and the ones after it follow the same rule: they run directly on the main
     * thread and are posted otherwise.
     */
    @Override
    public void setColor(final int color) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setColor(color);
                }
            });
        } else {
            lyricView.setColor(color);
        }
    }

    @Override
    public void setHColor(final int color) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setHColor(color);
                }
            });
        } else {
            lyricView.setHColor(color);
        }
    }

    @Override
    public void setTRColor(final int color) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setTRColor(color);
                }
            });
        } else {
            lyricView.setTRColor(color);
        }
    }

    public void setHTextSize(final float size) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setHTextSize(size);
                }
            });
        } else {
            lyricView.setHTextSize(size);
        }
    }

    public void setTextSize(final float size) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setTextSize(size);
                }
            });
        } else {
            lyricView.setTextSize(size);
        }
    }

    public void setTrTextSize(final float size) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setTrTextSize(size);
                }
            });
        } else {
            lyricView.setTrTextSize(size);
        }
    }

    public void setSentenceMargin(final int margin) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setSentenceMargin(margin);
                }
            });
        } else {
            lyricView.setSentenceMargin(margin);
        }
    }

    public void setTrMargin(final int margin) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setTrMargin(margin);
                }
            });
        } else {
            lyricView.setTrMargin(margin);
        }
    }

    /**
     * Always posted, even when called on the main thread, so the swap happens after the work
     * already queued; the touch flag is cleared so the forced scroll to the current line is not
     * blocked.
     */
    public void setSecondLyricIndex(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                clearTouchFlag();
                lyricView.setSecondLyricIndex(index);
            }
        });
    }

    public boolean isPlaying() {
        return null != lyricView && lyricView.isPlaying();
    }

    /**
     * Adds to this view's own prefix list only; it is not posted to the main thread, which the
     * copy-on-write list allows.
     */
    public void addIgnoredPrefix(String prefix) {
        if (null != lyricView) {
            lyricView.addIgnoredPrefix(prefix);
        }
    }

    public void setTypeFace(final Typeface typeface) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setTypeFace(typeface);
                }
            });
        } else {
            lyricView.setTypeFace(typeface);
        }
    }

    public void setVerticalGravity(final int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setVerticalGravity(gravity);
                }
            });
        } else {
            lyricView.setVerticalGravity(gravity);
        }
    }

    public void setHorizontalGravity(final int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setHorizontalGravity(gravity);
                }
            });
        } else {
            lyricView.setHorizontalGravity(gravity);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the inner view reports a positive getLineHeight, the container is measured at
        // exactly that height and ignores the height spec from its parent; otherwise the normal
        // ScrollView measurement applies.
        int subHeight = lyricView.getLineHeight();
        if (subHeight > 0) {
            super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(subHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void computeScroll() {
        // The duration check skips a scroller that has never been started; the frame is applied
        // through ScrollView.smoothScrollTo and the loop keeps going through postInvalidate until
        // the scroller finishes or a touch starts.
        if (scroller.getDuration() > 0 && scroller.computeScrollOffset() && !touching) {
            smoothScrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled container neither tracks touches nor scrolls, and the event goes back to the
        // parent.
        if (!scrollable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down and move cancel any pending clear or resume, so one gesture cannot be cut
                // short by a timer set by an earlier lift.
                touching = true;
                messageHandler.removeMessages(MSG_CLEAR_TOUCH);
                messageHandler.removeMessages(MSG_RESUME_SCROLL);
                break;
            // On lift the touching flag stays true; it is cleared only by the delayed resume,
            // which is scheduled just for a playing lyric for which isPlainLyric() is true, or
            // later by start, stop, seek or a second-lyric change.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                messageHandler.removeMessages(MSG_CLEAR_TOUCH);
                messageHandler.removeMessages(MSG_RESUME_SCROLL);
                if (null != lyricView && lyricView.isPlainLyric() && lyricView.isPlaying()) {
                    messageHandler.sendEmptyMessageDelayed(MSG_RESUME_SCROLL, RESUME_DELAY_MS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                messageHandler.removeMessages(MSG_CLEAR_TOUCH);
                messageHandler.removeMessages(MSG_RESUME_SCROLL);
                break;
        }
        // Any touch stops the auto-scroll right away, so the user's drag does not fight a scroll
        // that is still running.
        stopScroller();
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Listeners are told on every call before ScrollView applies the new position.
        for (ScrollListener l : this.scrollListeners) {
            l.onOverScroll();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Duplicates are allowed, and a listener added twice is called twice.
     */
    public synchronized void addScrollListener(ScrollListener scrollListener) {
        this.scrollListeners.add(scrollListener);
    }

    public synchronized void removeScrollListener(ScrollListener scrollListener) {
        this.scrollListeners.remove(scrollListener);
    }

    // Reads ScrollView's private fling scroller to tell whether a fling is still running.
    public boolean isScrolling() {
        boolean isScrolling = false;
        try {
            Field mScrollerField = ScrollView.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            OverScroller mScroller = (OverScroller) mScrollerField.get(this);
            Method isFinishedMethod = OverScroller.class.getMethod("isFinished");
            isScrolling = !((Boolean)
                    isFinishedMethod.invoke(mScroller)).booleanValue();
        } catch (Exception e) {
            // A reflection failure is logged and reported as not scrolling, so callers go on with
            // their own scroll.
            Logger.error(TAG, e);
        }
        return isScrolling;
    }

    /**
     * Starts an animated scroll to targetY unless the user is touching or a fling is running.
     * curMsg is a drift tolerance; every call here passes 0.
     */
    protected void smoothScrollToY(int targetY, int curMsg) {
        if (this.touching || this.isScrolling()) {
            return;
        }
        int viewMeasuredHeight = 0;
        // Drift between where the view actually is and where the last programmatic scroll was
        // meant to end.
        int isSmooth = Math.abs(this.getScrollY()
                - this.scroller.getFinalY());
        // With curMsg 0 this returns only when the target equals the scroller's final Y and there
        // is no drift; for example final 500, scrollY 500, target 500 skips, but scrollY 480
        // restarts the scroll.
        if (targetY - this.scroller.getFinalY() == 0
                && (isSmooth <= 0 || isSmooth < curMsg)) {
            return;
        }
        this.stopScroller();
        // Moves the scroller's start to the real position, so a scroll interrupted by a drag or
        // fling begins where the view is and does not jump back first.
        if (this.getScrollY() != this.scroller.getFinalY()) {
            this.scroller.setFinalY(this.getScrollY());
        }
        viewMeasuredHeight = targetY - this.scroller.getFinalY();
        // Runs from the synced Y by the remaining distance over animationDuration; computeScroll
        // then applies each frame.
        this.scroller.startScroll(this.scroller.getFinalX(),
                this.scroller.getFinalY(), 0, viewMeasuredHeight,
                (int) this.animationDuration);
        // Remembered so that the resume message can return to this position after a touch.
        this.targetScrollY = targetY;
        this.invalidate();
    }

    /**
     * Same guards as smoothScrollToY, but it places the view at targetY at once and keeps the
     * scroller's final Y equal to it, so a later smooth scroll computes its delta from there.
     */
    protected void jumpToY(int targetY, int curMsg) {
        if (this.touching || this.isScrolling()) {
            return;
        }
        int isSmooth = Math.abs(this.getScrollY() - this.scroller.getFinalY());
        if (targetY - this.scroller.getFinalY() == 0
                && (isSmooth <= 0 || isSmooth < curMsg)) {
            return;
        }
        this.scroller.setFinalY(targetY);
        this.stopScroller();
        this.scrollTo(this.getScrollX(), targetY);
        this.targetScrollY = targetY;
        this.invalidate();
    }

    /**
     * Finishes only a running scroll; errors are logged and swallowed because this runs inside
     * touch handling.
     */
    protected void stopScroller() {
        try {
            if (null != this.scroller && !this.scroller.isFinished()) {
                this.scroller.forceFinished(true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * These two accessors let the inner view read the container's scroll offset and viewport
     * height.
     */
    protected int getOutScrollY() {
        return this.getScrollY();
    }

    protected int getOutMeasuredHeight() {
        return this.getMeasuredHeight();
    }

    public void setScrollable(boolean scroll) {
        this.scrollable = scroll;
    }


    /**
     * Draws every sentence of the main lyric, each followed by the matching sentence of the second
     * lyric, and animates the change of current line. Its height is the full content height, so
     * the outer ScrollView provides the scrolling.
     */
    protected class InnerLyricView extends BaseLyricView {

        private Lyric lyric;
        /**
         * Array passed to setLyric, kept so that setSecondLyricIndex can pick a different
         * translation later.
         */
        private Lyric[] lyricArray;
        private Lyric secondLyric;
        /**
         * Total height from measureContentHeight; also used to decide whether a transition needs a
         * new layout pass.
         */
        private int contentHeight = 0;
        /**
         * Gap between rows of type-40 lines; always equal to translationMargin.
         */
        private int lineGap;
        private int viewWidth = 0;
        /**
         * Index of the current sentence, updated on every draw; -1 before the first lookup.
         */
        private int currentLine = -1;
        /**
         * Top Y of each drawn sentence, rebuilt on every draw and read by the touch lookups.
         */
        private final CopyOnWriteArrayList<Integer> lineTops = new CopyOnWriteArrayList<>();

        /**
         * Working copies of the base paints, rebuilt by updatePaints and changed frame by frame by
         * applyAnimationFrame so that the base paints stay unchanged.
         */
        private RenderPaint activePaint;
        private RenderPaint animPaint;
        private RenderPaint activeStrokePaint;
        private RenderPaint activeOutlinePaint;
        private RenderPaint trPaint;
        private RenderPaint activeTrPaint;
        private RenderPaint animTrPaint;

        private int animationMode = MODE_SLIDE;
        private boolean animEnabled = animationMode > 0;
        private boolean wrapBySmallTextSize = true;
        private Interpolator lineInterpolator = PathInterpolatorCompat.create(.3f, .98f, 1f, 1f);
        private long animStartTime = 0L;
        private boolean animating = false;

        /**
         * Alpha values and text sizes taken from the base paints in updatePaints; the transition
         * interpolates between them.
         */
        private float primaryColor = 0;
        private float secondaryColor = 0;
        private float trColor = 0;
        private float activeTrColor = 0;
        private float primarySize = 0;
        private float secondarySize = 0;
        /**
         * Current line of the previous draw; a difference from currentLine starts a transition,
         * and -1 forces one when the lyric changes.
         */
        private int lastLine = -1;
        /**
         * During a transition this holds the line being left (the previous current line), or -1
         * when that line was not drawn highlighted.
         */
        private int targetLine = -1;
        /**
         * Whether the current line was drawn highlighted in the last draw; it decides whether the
         * next transition has an outgoing line.
         */
        private boolean currentActive = false;
        /**
         * Each bounds array is {top, height}: the current line before and after the change, and
         * the line below it before and after.
         */
        private int[] curBounds = null;
        private int[] targetBounds = null;
        private int[] curTrBounds = null;
        private int[] targetTrBounds = null;

        private boolean targetChanged = false;
        private boolean currentChanged = false;
        /**
         * Interpolated tops for the incoming current line and the line after it while a transition
         * runs.
         */
        private int animLineY = 0;
        private int animTrY = 0;
        /**
         * Per-row bitmaps of the incoming and outgoing line, used only in mode 1.
         */
        private ArrayList<Bitmap> activeBitmaps = new ArrayList<>();
        private ArrayList<Bitmap> trBitmaps = new ArrayList<>();
        private Paint strokePaint = new Paint();
        private Paint trStrokePaint = new Paint();
        private int topMargin = 0;
        private int bottomMargin = 0;
        /**
         * Last playback time; while playing, each draw takes the position from renderHandler and
         * stores it here.
         */
        private AtomicLong currentTime = new AtomicLong(0L);
        private AtomicBoolean playing = new AtomicBoolean(false);
        /**
         * Index into the array given to setLyric for the second lyric; 1 by default.
         */
        private AtomicInteger secondLyricIndex = new AtomicInteger(1);

        /**
         * Drives the transition timing only: no property values are set on it, and its update
         * callback just invalidates each frame.
         */
        private ViewPropertyAnimatorCompat animator = ViewCompat.animate(this);

        /**
         * One-shot flags read by the next draw and then reset: scroll means jump instead of
         * animate, refresh means end any new transition after one frame.
         */
        private boolean scrollRequested = false;
        private boolean refreshRequested = false;

        /**
         * Highlight size divided by normal size, and its inverse; used to scale bitmaps that are
         * rendered at highlight size.
         */
        private float sizeRatio = 1.0f;
        private float inverseSizeRatio = 1.0f;
        private float activeScale = 1.0f;
        private float trScale = 1.0f;
        /**
         * Each view starts with its own copy of CREDIT_PREFIXES, so addIgnoredPrefix changes only
         * that view.
         */
        private final CopyOnWriteArrayList<String> ignoredPrefixes = new CopyOnWriteArrayList<>(CREDIT_PREFIXES);

        public InnerLyricView(Context context) {
            super(context, null);
            setId(LyricR.id.inner_lyric_view);
            applySettings();
        }

        public InnerLyricView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setId(LyricR.id.inner_lyric_view);
            applySettings();
        }

        /**
         * Applies the base class margins and paints; a sentenceMargin of 0 or less leaves the top
         * and bottom margins at 0.
         */
        private void applySettings() {
            if (sentenceMargin > 0) {
                this.topMargin = sentenceMargin;
                this.bottomMargin = sentenceMargin;
            }
            this.lineGap = translationMargin;
            updatePaints();
            if (null != renderHandler) {
                renderHandler.setLayoutEnabled(animEnabled);
            }
        }

        /**
         * Must run after any base paint change, since the working copies and the stored sizes and
         * alphas are snapshots. Example: normal 40 and highlight 60 give sizeRatio 1.5 and
         * inverseSizeRatio about 0.667.
         */
        private void updatePaints() {
            this.primaryColor = LyricUtils.getAlpha(this.normalPaint.getColor());
            this.secondaryColor = LyricUtils.getAlpha(this.highlightPaint.getColor());
            this.primarySize = this.normalPaint.getTextSize();
            this.secondarySize = this.highlightPaint.getTextSize();
            this.activePaint = this.highlightPaint.copy();
            this.animPaint = this.normalPaint.copy();
            // The emphasis paint takes the normal color with the highlight alpha.
            this.emphasisPaint.setColor(LyricUtils.withAlpha((int) secondaryColor,
                    this.normalPaint.getColor()));
            this.activeStrokePaint = this.emphasisPaint.copy();
            this.activeOutlinePaint = this.focusPaint.copy();
            this.trColor = LyricUtils.getAlpha(this.translationPaint.getColor());
            // The translation color takes the highlight alpha as its active alpha; the translation
            // paint's own alpha is the inactive end of the transition.
            this.activeTrColor = secondaryColor;
            this.trPaint = this.translationPaint.copy();
            this.trPaint.setColor(LyricUtils.withAlpha((int) activeTrColor,
                    this.translationPaint.getColor()));
            this.activeTrPaint = this.trPaint.copy();
            this.animTrPaint = this.trPaint.copy();
            this.sizeRatio = this.secondarySize / this.primarySize;
            this.inverseSizeRatio = this.primarySize / this.secondarySize;
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.trStrokePaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public int onRefresh(long milliseconds) {
            if (viewWidth <= 0) {
                return -1;
            }
            return 0;
        }

        /**
         * Adds topMargin, the height of each sentence and its translation, and sentenceMargin
         * between sentences, then room below the last line. Returns 0 when there are no sentences.
         */
        private int measureContentHeight() {
            if (Lyric.hasSentences(lyric)) {
                ArrayList<Sentence> lineEntities = new ArrayList<>(lyric.sentences);
                ArrayList<Sentence> trEntities = new ArrayList<>();

                if (Lyric.hasSentences(secondLyric)) {
                    trEntities = new ArrayList<>(secondLyric.sentences);
                }

                int totalHeight = this.topMargin;
                int lineCount = lineEntities.size();

                for (int i = 0; i < lineCount; ++i) {
                    if (i != 0) {
                        totalHeight += sentenceMargin;
                    }

                    Sentence entity = lineEntities.get(i);
                    // Type 40 lines are cast to FakeLyricLine and measured by their line type and
                    // row count instead of laid-out rows: type 1 uses normal text height and type
                    // 2 translation height without the trailing margin.
                    if (lyric.type == 40) {
                        FakeLyricLine fakeLine = (FakeLyricLine) entity;
                        if (fakeLine.lineType == 1) {
                            totalHeight += fakeLine.getUiLineCount() * (normalPaint.getTextHeight() + lineGap) - lineGap + sentenceMargin;
                        } else if (fakeLine.lineType == 2) {
                            totalHeight += fakeLine.getUiLineCount() * (translationPaint.getTextHeight() + lineGap);
                        } else {
                            totalHeight += fakeLine.getUiLineCount() * (translationPaint.getTextHeight() + lineGap) - lineGap + sentenceMargin;
                        }
                    } else {
                        ArrayList<LyricSentence> lines = entity.getUiLines();

                        for (int j = 0; j < lines.size(); ++j) {
                            if (j != 0) {
                                totalHeight += lineMargin;
                            }

                            // The current sentence is measured with the highlight paint because it
                            // is drawn larger.
                            totalHeight += (i == currentLine ? highlightPaint : normalPaint).getTextHeight();
                        }
                    }

                    // Translation rows count only for indexes the second lyric has, and never for
                    // type 30 or 40 lyrics; translationMargin comes before the first row and
                    // lineMargin between rows.
                    if (i < trEntities.size() && !isSpecialLyric()) {
                        ArrayList<LyricSentence> trLines = trEntities.get(i).getUiLines();

                        for (int j = 0; j < trLines.size(); ++j) {
                            if (j != 0) {
                                totalHeight += lineMargin;
                            } else {
                                totalHeight += translationMargin;
                            }
                            totalHeight += translationPaint.getTextHeight();
                        }
                    }
                }

                // The bottom padding is at least half the container height, so the last sentence
                // can scroll to the middle; for example an 800 px viewport adds at least 400 px.
                return (int) (totalHeight + Math.max(LineFeedAnimationLyricView.this.getOutMeasuredHeight() / 2.0D, this.bottomMargin));
            }
            return 0;
        }

        @Override
        public void setLyric(Lyric... lyrics) {
            this.lyricArray = lyrics;
            boolean needLayout = false;
            if (null != lyrics && lyrics.length > 0) {
                if (lyrics[0] != null) {
                    // When the previous lyric was not empty and sameTagAs the new first lyric,
                    // lastLine, layout and redraw are left unchanged, so no transition is started.
                    needLayout = (null != this.lyric) && (!this.lyric.isEmpty()) && this.lyric.sameTagAs(lyrics[0]);
                    this.lyric = new Lyric(lyrics[0]);
                } else {
                    this.lyric = null;
                }
                int second = secondLyricIndex.get();
                // The second lyric is taken only when the stored index is inside the array and its
                // element is not null.
                if (second > -1 && lyrics.length > second && lyrics[second] != null) {
                    secondLyric = new Lyric(lyrics[second]);
                } else {
                    secondLyric = null;
                }
            } else {
                this.lyric = null;
                this.secondLyric = null;
            }
            if (!needLayout) {
                lastLine = -1;
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (viewWidth > 0) {
                boolean restoreNormal;

                if (null != this.lyric && this.lyric.isLayoutChanged(this.viewWidth, this.horizontalGravity)) {
                    LayoutConfig layoutConfig = new LayoutConfig(this.highlightPaint, this.normalPaint, viewWidth);
                    layoutConfig.setGravity(this.horizontalGravity);
                    float textSize = highlightPaint.getTextSize();
                    float textSize2 = normalPaint.getTextSize();

                    // Chooses the paint used to wrap: with highlight 60 and normal 40 and
                    // wrapBySmallTextSize true, rows are wrapped at the smaller normal size, so a
                    // highlighted row may grow wider than the view (see hasOverflowingWord).
                    restoreNormal = (textSize > textSize2) ? wrapBySmallTextSize : !wrapBySmallTextSize;
                    layoutConfig.setMainPaint(restoreNormal ? normalPaint : highlightPaint);
                    lyric.generateLinesFromLayout(layoutConfig);
                }
                if (null != this.secondLyric && this.secondLyric.isLayoutChanged(this.viewWidth, this.horizontalGravity)) {
                    LayoutConfig layoutConfig = new LayoutConfig(this.translationPaint, this.translationPaint, viewWidth);
                    layoutConfig.setGravity(this.horizontalGravity);
                    secondLyric.generateLinesFromLayout(layoutConfig);
                }
                // Recomputed on every measure, even when no rows were rewrapped, because sizes,
                // margins or the current line may have changed.
                this.contentHeight = this.measureContentHeight();
            }
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(this.viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.contentHeight, MeasureSpec.EXACTLY)
            );
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long time1 = System.currentTimeMillis();
            super.onDraw(canvas);
            float touchY = LineFeedAnimationLyricView.this.touchY;
            // Uses the touch position and the lineTops of the previous frame, since lineTops is
            // cleared on the next line and filled during this draw.
            int touchLine = findLineAtY(touchY);
            lineTops.clear();
            if (Lyric.hasSentences(lyric)) {
                // While playing the time comes from renderHandler; when paused the stored time
                // from updateProgress is used.
                long now = (playing.get()) ? renderHandler.getCurrentPosition() : currentTime.get();
                currentTime.set(now);
                currentLine = this.findLineIndex(currentLine, lyric.sentences, now);

                boolean persistent = false;
                // A line gets no transition when its text contains an ignored prefix or it is
                // shorter than max(animationDuration, 670). Example: with the 420 ms default, a
                // 500 ms line is drawn without a transition or highlight.
                if (!containsIgnoredPrefix(lyric.sentences.get(currentLine).text) && lyric.sentences.get(currentLine).duration >= Math.max(LineFeedAnimationLyricView.this.animationDuration, 670L)) {
                    persistent = false;
                } else {
                    persistent = true;
                }

                boolean animated;

                if (animEnabled && !isSpecialLyric()) {
                    // A changed line always stops the running transition first; a new one starts
                    // only for lines that are not persistent.
                    if (lastLine != currentLine) {
                        stopAnimation();
                        if (!persistent) {
                            setupLineTransition(currentLine);
                        }
                    } else if (animating) {
                        long currentTimeMillisec = getCurrentUpTimeMillis();
                        if (currentTimeMillisec - animStartTime > LineFeedAnimationLyricView.this.animationDuration) {
                            stopAnimation();
                        } else {
                            applyAnimationFrame(currentLine, currentTimeMillisec);
                        }
                    }
                } else {
                    stopAnimation();
                }

                lastLine = currentLine;
                // True when a larger highlight paint is used with small-size wrapping and some row
                // of the current line is wider than the view at highlight size.
                animated = (this.wrapBySmallTextSize) && (this.highlightPaint.getTextSize() > normalPaint.getTextSize()) && (hasOverflowingWord(lyric.sentences.get(currentLine), this.highlightPaint));

                // Outside a transition, overflowing current lines are rewrapped (the helper
                // rewraps rows; it does not draw bitmaps).
                if (animEnabled && !animating && animated && !isSpecialLyric()) {
                    prepareBitmaps(currentLine, false);
                }
                // Lines that are persistent, or that overflow while animation is off, are drawn as
                // plain rows without the highlight.
                boolean bottomLimit = persistent || (!animEnabled && animated);
                List<Sentence> bottom = lyric.sentences;
                List<Sentence> line = Lyric.hasSentences(secondLyric) ? secondLyric.sentences : new ArrayList();
                int baseOffset = this.topMargin;
                int sentenceCount = bottom.size();
                // Rows whose top is below the visible bottom are not drawn, but their heights
                // still add to the offset.
                int viewBottom = LineFeedAnimationLyricView.this.getOutScrollY() + this.getMeasuredHeight();
                int anchorLine = -1;
                RenderPaint pendingPaint = null;
                boolean anchorPending = false;

                // A positive sentenceNum limits drawing to rows up to currentLine + sentenceNum -
                // 1; for example current 5 and sentenceNum 3 draw sentences 0 to 7.
                for (int i = 0 ; i < sentenceCount && (sentenceNum <= 0 || i <= currentLine + sentenceNum - 1); ++i) {

                    Sentence fakeLine = lyric.sentences.get(i);
                    FakeLyricLine fakeLine1 = null;
                    if (lyric.type == 40) {
                        fakeLine1 = (FakeLyricLine) fakeLine;
                    }

                    // Type-40 lines of type 1 or 2, and all other lyrics, add sentenceMargin;
                    // other type-40 lines add only lineGap.
                    if (i != 0) {
                        if (fakeLine1 == null) {
                            baseOffset += sentenceMargin;
                        } else if (fakeLine1.lineType == 1) {
                            baseOffset += sentenceMargin;
                        } else if (fakeLine1.lineType == 2) {
                            baseOffset += sentenceMargin;
                        } else {
                            baseOffset += lineGap;
                        }
                    }

                    RenderPaint baseLinePaint = this.highlightPaint;
                    RenderPaint emphasisPaint = this.emphasisPaint;
                    RenderPaint focusPaint = this.focusPaint;
                    RenderPaint sourceTranslationPaint = trPaint;
                    // Shadows the field: true when this sentence is drawn highlighted.
                    boolean currentLine = i == this.currentLine && !bottomLimit;
                    float animScale = 1.0F;
                    List<Bitmap> animBitmaps = null;
                    Paint animStrokePaint = null;
                    // During a transition the outgoing line uses the shrinking paints and bitmaps,
                    // the incoming line uses the growing ones at the interpolated top, and the
                    // line below moves to its interpolated top; later sentences keep adding from
                    // there.
                    if (animating) {
                        if (i == targetLine) {
                            baseLinePaint = animPaint;
                            animBitmaps = trBitmaps;
                            animScale = trScale;
                            animStrokePaint = trStrokePaint;
                            sourceTranslationPaint = animTrPaint;
                            currentLine = true;
                        } else if (i == this.currentLine) {
                            baseLinePaint = activePaint;
                            emphasisPaint = activeStrokePaint;
                            focusPaint = activeOutlinePaint;
                            animBitmaps = activeBitmaps;
                            animScale = activeScale;
                            animStrokePaint = strokePaint;
                            sourceTranslationPaint = activeTrPaint;
                            baseOffset = animLineY;
                            currentLine = true;
                        } else if (i == this.currentLine + 1) {
                            baseOffset = animTrY;
                        }
                    }

                    // The top is recorded after any transition override, so touch lookups match
                    // what is on screen.
                    this.lineTops.add(baseOffset);
                    if (i == this.currentLine) {
                        currentActive = currentLine;
                        anchorLine = baseOffset;
                    }

                    int animBitmapCount = animBitmaps != null ? animBitmaps.size() : 0;
                    List<LyricSentence> characterEntities = fakeLine.getUiLines();
                    RenderPaint linePaint;

                    // Type 30 and 40 lyrics are always drawn with the normal paint.
                    if (!currentLine || isSpecialLyric()) {
                        linePaint = this.normalPaint;
                    } else {
                        linePaint = baseLinePaint;
                    }

                    RenderPaint fillPaint = currentLine ? sourceTranslationPaint : translationPaint;

                    // The first sentence under the touch is recolored with the translation paint
                    // color; the paints are copied so that the shared paints are not changed.
                    if (touchLine == i && !anchorPending && !isSpecialLyric()) {
                        linePaint = linePaint.copy();
                        linePaint.setColor(sourceTranslationPaint.getColor());

                        fillPaint = fillPaint.copy();
                        fillPaint.setColor(sourceTranslationPaint.getColor());
                        anchorPending = true;
                    }

                    for (int j = 0; j < characterEntities.size(); ++j) {
                        if (j != 0) {
                            if (fakeLine1 == null) {
                                baseOffset += lineMargin;
                            } else {
                                baseOffset += lineGap;
                            }
                        }

                        int lyricType = lyric.type;
                        LyricSentence lyricSentence = characterEntities.get(j);
                        // Compares the row's top, not its bottom, so a row that starts inside the
                        // view is drawn even if it runs past the edge.
                        boolean inBottomLimit = baseOffset <= viewBottom;
                        // For type 20 the highlighted line is drawn as a karaoke fill up to the
                        // current time; during a mode 1 transition each row is the scaled bitmap
                        // instead, with the text drawn when a bitmap is null.
                        if (lyricType == 20 && currentLine && qrcEnabled) {
                            if (inBottomLimit) {
                                if (animating && (targetLine == i || this.currentLine == i) && 1 == animationMode && j < animBitmapCount) {
                                    Bitmap bitmap = animBitmaps.get(j);
                                    if (bitmap != null) {
                                        float width = bitmap.getWidth() * animScale;
                                        float left = getLineX(width);
                                        canvas.drawBitmap(
                                                bitmap,
                                                null,
                                                new RectF(left, baseOffset, width + left,
                                                        baseOffset + bitmap.getHeight() * animScale),
                                                animStrokePaint
                                        );
                                    } else {

                                        lyricSentence.drawKaraokeGradient(
                                                canvas, 0,
                                                baseOffset + linePaint.getBaseline(), now,
                                                emphasisPaint, linePaint, focusPaint
                                        );
                                    }
                                } else {
                                    lyricSentence.drawKaraokeGradient(
                                            canvas, 0,
                                            baseOffset + linePaint.getBaseline(), now,
                                            emphasisPaint, linePaint, focusPaint
                                    );
                                }
                            }
                        } else if (isSpecialLyric()) {
                            lyricSentence.drawSentenceWithOffset(
                                    canvas, 0,
                                    baseOffset + linePaint.getBaseline(), linePaint, false
                            );
                        } else if (inBottomLimit) {
                            if (animating && (this.currentLine == i || targetLine == i)
                                    && 1 == animationMode && j < animBitmapCount) {
                                Bitmap bitmap = animBitmaps.get(j);
                                if (bitmap != null) {
                                    float width = (float) bitmap.getWidth() * animScale;
                                    float left = getLineX(width);
                                    canvas.drawBitmap(
                                            bitmap,
                                            null,
                                            new RectF(left, baseOffset, width + left, baseOffset + (float) bitmap.getHeight() * animScale),
                                            animStrokePaint
                                    );
                                } else {
                                    lyricSentence.drawSentenceWithOffset(
                                            canvas, 0, baseOffset + linePaint.getBaseline(), linePaint, currentLine
                                    );
                                }
                            } else {
                                lyricSentence.drawSentenceWithOffset(
                                        canvas, 0, baseOffset + linePaint.getBaseline(), linePaint, currentLine
                                );
                            }
                        }

                        // Advances by the paint actually used, so a growing paint pushes the rows
                        // below down smoothly.
                        baseOffset += linePaint.getTextHeight();
                    }

                    // Translation rows follow their sentence, colored by the transition paint when
                    // the sentence is highlighted.
                    if (i < line.size() && !isSpecialLyric()) {
                        List<LyricSentence> translationEntities = line.get(i).getUiLines();

                        for (int j = 0; j < translationEntities.size(); ++j) {
                            if (j != 0) {
                                baseOffset += lineMargin;
                            } else {
                                baseOffset += translationMargin;
                            }
                            if (baseOffset <= viewBottom) {
                                translationEntities.get(j).drawSentenceWithOffset(
                                        canvas, 0,
                                        baseOffset + fillPaint.getBaseline(), fillPaint, currentLine
                                );
                            }

                            baseOffset += fillPaint.getTextHeight();
                        }
                    }

                    // The paint of the current line is kept to find its text height for centering.
                    if (i == this.currentLine) {
                        pendingPaint = linePaint;
                    }
                }

                // Scrolling waits until a transition ends, because setupLineTransition already
                // scrolled to the target; a pending request jumps instead of animating.
                if (!isSpecialLyric() && pendingPaint != null && !animating) {
                    int scrollTarget = this.computeAnchorY(anchorLine, pendingPaint);
                    if (this.scrollRequested) {
                        jumpToY(scrollTarget, 0);
                    } else {
                        smoothScrollToY(scrollTarget, 0);
                    }
                }

            }

            // Requests are one-shot and are used up by the next draw, whether or not it scrolled.
            this.scrollRequested = false;
            this.refreshRequested = false;

            if (animating) {
                Logger.debug(TAG, "onDraw()...duration:" + (System.currentTimeMillis() - time1));
            }

        }

        /**
         * Centre gravity puts the middle of the first row at the middle of the container: top
         * 1000, text height 60, container 800 gives 1000 + 30 - 400 = 630. Otherwise the line top
         * sits at topMargin.
         */
        private int computeAnchorY(int anchorLine, RenderPaint currentPaint) {
            int anchorY;
            if (verticalGravity == Gravity.CENTER) {
                int viewHeight = ((View) this.getParent()).getMeasuredHeight();
                anchorY = anchorLine + currentPaint.getTextHeight() / 2 - viewHeight / 2;
            } else {
                anchorY = anchorLine - this.topMargin;
            }
            return anchorY;
        }

        /**
         * Takes a Y relative to the container and returns the last sentence whose recorded top is
         * at or above it, or -1 outside this view's height or before anything has been drawn.
         */
        public int findLineAtY(float touchY) {
            int drawStartIndex = -1;
            if (touchY < 0f || touchY > getMeasuredHeight()) {
                return drawStartIndex;
            }
            if (Lyric.hasSentences(lyric)) {
                drawStartIndex = -1;
                // Scans from the bottom so the first match is the lowest line starting above the
                // point. Example: tops 20, 120, 220, scroll 100, touch 50, sentenceMargin 20 gives
                // limit 160 and index 1.
                for (int i = lineTops.size() - 1; i >= 0; i--) {
                    int lineY = lineTops.get(i);
                    if (isLineAboveLimit(lineY, (int) touchY)) {
                        drawStartIndex = i;
                        break;
                    }
                }
            }
            return drawStartIndex;
        }

        /**
         * Adds half the sentence margin, so a touch in the gap just above a line already selects
         * that line.
         */
        private boolean isLineAboveLimit(int lineY, int touchY) {
            return lineY <= touchY + LineFeedAnimationLyricView.this.getOutScrollY() + sentenceMargin / 2;
        }

        public int findLineNotAfterY(float scrollY) {
            int line = -1;
            if (Lyric.hasSentences(lyric)) {
                for (int i = lineTops.size() - 1; i >= 0; i--) {
                    int lineY = lineTops.get(i);
                    if (lineY <= scrollY) {
                        line = lineY;
                        break;
                    }
                }
            }
            return line;
        }

        /**
         * Returns null when no lyric is loaded or the index is outside the sentence list.
         */
        public Sentence getLine(int line) {
            if (Lyric.hasSentences(lyric) && line > -1
                    && line < lyric.getSentenceSize()) {
                return lyric.sentences.get(line);
            }
            return null;
        }

        /**
         * Starts the timer, rewraps the outgoing and incoming lines, computes their start and end
         * bounds, scrolls toward the new line and renders bitmaps for mode 1; the first frame is
         * applied at progress 0.
         */
        private void setupLineTransition(int targetLine) {
            startAnimation();
            // There is an outgoing line only if the previous current line was drawn highlighted.
            this.targetLine = currentActive ? lastLine : -1;
            // Bounds under the old wrapping, computed before prepareBitmaps changes it; they are
            // compared later to detect a change in height.
            ArrayList<int[]> lineBounds = this.computeLineBounds(
                    lyric.sentences, Lyric.hasSentences(secondLyric) ? secondLyric.sentences : new ArrayList(),
                    this.highlightPaint, this.targetLine, targetLine
            );
            // The outgoing line is rewrapped at the normal size and the incoming one at the main
            // size; each result tells whether the row layout changed.
            currentChanged = prepareBitmaps(this.targetLine, true);
            targetChanged = prepareBitmaps(targetLine, false);
            List<Sentence> firstEntities = lyric.sentences;
            List<Sentence> secondEntities = Lyric.hasSentences(secondLyric) ? secondLyric.sentences : new ArrayList();

            // Same wrapping, two states: first with the outgoing line measured at highlight size,
            // then with the incoming one. Index 1 holds the incoming line's bounds and index 2 the
            // line below it.
            ArrayList<int[]> initialBounds = this.computeLineBounds(
                    firstEntities, secondEntities,
                    this.highlightPaint, this.targetLine, targetLine
            );
            ArrayList<int[]> targetBounds = this.computeLineBounds(
                    firstEntities, secondEntities,
                    this.highlightPaint, targetLine, targetLine
            );

            this.curBounds = initialBounds.get(1);
            this.targetBounds = targetBounds.get(1);
            this.curTrBounds = initialBounds.get(2);
            this.targetTrBounds = targetBounds.get(2);

            // Moving the start time back one duration makes the next draw see the transition as
            // finished, so a seek ends it after this frame.
            if (this.refreshRequested) {
                this.animStartTime -= LineFeedAnimationLyricView.this.animationDuration;
            }

            // The scroll starts at the beginning of the transition, to the incoming line's final
            // top less topMargin.
            if (this.scrollRequested) {
                LineFeedAnimationLyricView.this.jumpToY(this.targetBounds[0] - this.topMargin, 0);
            } else {
                LineFeedAnimationLyricView.this.smoothScrollToY(this.targetBounds[0] - this.topMargin, 0);
            }

            // When rewrapping changed a row count, the line below starts no higher than the bottom
            // of the current line under the initial bounds or its old top, whichever is lower, so
            // it does not overlap during the slide.
            if (this.currentChanged || this.targetChanged) {
                int nextLineTop = this.curBounds[0] + this.curBounds[1];
                int nextTrLineTop = lineBounds.get(2)[0];
                if (nextTrLineTop > nextLineTop) {
                    this.curTrBounds[0] = nextTrLineTop;
                } else {
                    this.curTrBounds[0] = nextLineTop;
                }
            }

            // Bitmaps from the previous transition are dropped before new ones are built.
            this.activeBitmaps.clear();
            this.trBitmaps.clear();

            // Outgoing rows are rendered at highlight size and shrink; incoming rows are rendered
            // with an emphasis copy for type 20, otherwise a highlight copy, and grow to full
            // size.
            if (1 == animationMode) {
                int fromLine = this.targetLine;
                if (fromLine > -1) {
                    List<LyricSentence> fromEntityList = firstEntities.get(fromLine).uiLines;
                    for (int j = 0; j < fromEntityList.size(); j++) {
                        LyricSentence lyricSentence = fromEntityList.get(j);
                        this.trBitmaps.add(renderTextBitmap(lyricSentence.text, this.highlightPaint));
                    }
                }
                List<LyricSentence> toEntityList = (firstEntities.get(targetLine)).uiLines;
                RenderPaint renderPaint = lyric.type == 20 ? this.emphasisPaint.copy() : this.highlightPaint.copy();
                for (int i = 0; i < toEntityList.size(); i++) {
                    LyricSentence lyricSentence = toEntityList.get(i);
                    this.activeBitmaps.add(renderTextBitmap(lyricSentence.text, renderPaint));
                }
            }

            // Change in the bottom of the incoming line between the old layout and the final one;
            // when it changed and the content end is inside the viewport, the layout is redone so
            // contentHeight follows.
            int deltaY = this.targetBounds[0] + this.targetBounds[1] - lineBounds.get(1)[0] - lineBounds.get(1)[1];
            if (deltaY != 0 && this.contentHeight - LineFeedAnimationLyricView.this.getOutScrollY() <= LineFeedAnimationLyricView.this.getOutMeasuredHeight()) {
                requestLayout();
            }

            applyAnimationFrame(targetLine, this.animStartTime);
        }

        /**
         * Renders one row at the paint's size, with a width of the measured text rounded up and a
         * height of the paint's text height. Any failure, such as Bitmap.createBitmap refusing a
         * width of 0 for empty text, is logged and gives null; the drawing code then falls back to
         * text.
         */
        private Bitmap renderTextBitmap(String lyricSentence, RenderPaint renderPaint) {
            Bitmap bitmap = null;
            try {
                int width = (int) Math.ceil((double) renderPaint.measureText(lyricSentence));
                bitmap = Bitmap.createBitmap(width, renderPaint.getTextHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawText(lyricSentence, 0.0F, (float) renderPaint.getBaseline(), renderPaint);
            } catch (Exception ex) {
                Logger.error(this.tag, "getBitmap ERROR：" + lyricSentence, ex);
            }
            return bitmap;
        }

        /**
         * Also cancels the animator, which turns renderHandler drawing back on.
         */
        private void stopAnimation() {
            animating = false;
            cancelAnimator();
        }

        /**
         * Uptime is the clock for all transition timing; renderHandler drawing is paused while the
         * animator drives invalidation.
         */
        private void startAnimation() {
            animStartTime = getCurrentUpTimeMillis();
            animating = true;
            try {
                startAnimator();
                if (null != renderHandler) {
                    renderHandler.setDrawEnabled(false);
                }
            } catch (Exception ex) {
                Logger.error(tag, ex);
            }

        }

        /**
         * The animator is used only as a frame clock: updates invalidate and the end callback
         * stops the transition, while onDraw also stops it itself once the elapsed time exceeds
         * the duration.
         */
        private void startAnimator() {
            cancelAnimator();
            animator.setDuration(LineFeedAnimationLyricView.this.animationDuration).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationEnd(View view) {
                    stopAnimation();
                    invalidate();
                }

                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationCancel(View view) {
                    invalidate();
                }
            }).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(View view) {
                    invalidate();
                }
            });
            animator.start();
        }

        /**
         * renderHandler drawing is turned on again before cancelling, so it is back even if the
         * cancel throws.
         */
        private void cancelAnimator() {
            if (null != renderHandler) {
                renderHandler.setDrawEnabled(true);
            }
            try {
                animator.cancel();
            } catch (Exception ex) {
                Logger.error(this.tag, ex);
            }

        }

        /**
         * Maps elapsed time to progress through the line interpolator and interpolates sizes,
         * alphas, tops and bitmap scales. Example: sizes 40 and 60 at progress 0.5 give 50 for
         * both the growing and the shrinking paint.
         */
        private void applyAnimationFrame(int lineIndex, long currentTimeMillis) {
            // Progress is not clamped; onDraw stops the transition once the elapsed time passes
            // the duration.
            float progress = lineInterpolator.getInterpolation((float) (currentTimeMillis - animStartTime) / (float) LineFeedAnimationLyricView.this.animationDuration);
            float textSize = (secondarySize - primarySize) * progress + primarySize;


            int curAlpha = (int) ((secondaryColor - primaryColor) * progress + primaryColor);
            this.activePaint.setColor(LyricUtils.withAlpha(curAlpha, this.highlightPaint.getColor()));
            this.activePaint.setTextSize(textSize);
            this.activeStrokePaint.setTextSize(textSize);
            this.activeOutlinePaint.setTextSize(textSize);
            this.animPaint.setTextSize((primarySize - secondarySize) * progress + secondarySize);
            this.activeTrPaint.setColor(LyricUtils.withAlpha((int) ((activeTrColor - trColor) * progress + trColor), this.trPaint.getColor()));
            this.animTrPaint.setColor(LyricUtils.withAlpha((int) (activeTrColor + (trColor - activeTrColor) * progress), this.trPaint.getColor()));
            // Tops move from curBounds to targetBounds; the translation top is rounded up.
            this.animLineY = (int) ((this.targetBounds[0] - this.curBounds[0]) * progress + this.curBounds[0]);
            this.animTrY = (int) Math.ceil((double) ((this.targetTrBounds[0] - this.curTrBounds[0]) * progress + this.curTrBounds[0]));
            if (1 == animationMode) {
                // Bitmaps are rendered at highlight size, so the incoming scale runs from
                // inverseSizeRatio to 1 (0.667 to 1 for sizes 40 and 60), and the outgoing scale
                // from 1 to inverseSizeRatio.
                this.activeScale = ((sizeRatio - 1.0F) * progress + 1.0F) * this.inverseSizeRatio;
                this.trScale = 1.0F - (1.0F - this.inverseSizeRatio) * progress;
                this.strokePaint.setAlpha(curAlpha);
                int trAlpha = (int) ((primaryColor - secondaryColor) * progress + secondaryColor);
                this.trStrokePaint.setAlpha(trAlpha);
            }

        }

        /**
         * Walks the sentences from topMargin, adding sentenceMargin between them, and returns
         * {top, height} entries: index 0 for the line held in the field targetLine, index 1 for
         * the targetLine parameter and index 2 for the line after it. Entries not reached stay {0,
         * 0}.
         */
        private ArrayList<int[]> computeLineBounds(List<Sentence> lineList1,
                                                   List<Sentence> lineList2, RenderPaint paint1, int activeLine, int targetLine) {
            ArrayList<int[]> result = new ArrayList<>();

            int[] activeLineBounds = new int[]{0, 0};
            int[] targetLineBounds = new int[]{0, 0};
            int[] nextLineBounds = new int[]{0, 0};

            result.add(activeLineBounds);
            result.add(targetLineBounds);
            result.add(nextLineBounds);

            int top = topMargin;
            if (lineList1 != null && targetLine > -1
                    && lineList1.size() > targetLine) {

                int lineList2Size = lineList2 != null ? lineList2.size() : 0;

                int lineHeight;
                for (int i = 0; i < lineList1.size(); ++i) {
                    if (i != 0) {
                        top += sentenceMargin;
                    }

                    Sentence sentence = lineList1.get(i);
                    List<LyricSentence> uiLines = sentence.getUiLines();

                    // Only activeLine is measured with paint1; every other sentence uses the
                    // normal paint.
                    RenderPaint paint = i == activeLine && paint1 != null ? paint1
                            : this.normalPaint;
                    int uiLineSize = uiLines.size();
                    // Example: lineMargin 5, text height 40, three rows gives 5 * 2 + 40 * 3 =
                    // 130, plus translationMargin and the translation rows when present.
                    lineHeight = uiLineSize > 0
                            ? lineMargin * (uiLineSize - 1)
                            + paint.getTextHeight() * uiLineSize
                            : 0;
                    if (i < lineList2Size) {
                        int trUiLineSize = lineList2.get(i).getUiLines().size();
                        if (trUiLineSize > 0) {
                            lineHeight += translationMargin
                                    + lineMargin * (trUiLineSize - 1)
                                    + translationPaint.getTextHeight() * trUiLineSize;
                        }
                    }

                    // The field line is checked first, so when it equals the parameter only index
                    // 0 is filled. The walk stops after the line below the target.
                    if (i == this.targetLine) {
                        activeLineBounds[0] = top;
                        activeLineBounds[1] = lineHeight;
                    } else if (i == targetLine) {
                        targetLineBounds[0] = top;
                        targetLineBounds[1] = lineHeight;
                    } else if (i == targetLine + 1) {
                        nextLineBounds[0] = top;
                        nextLineBounds[1] = lineHeight;
                        break;
                    }

                    top += lineHeight;
                }
            }

            return result;

        }

        /**
         * Rewraps one sentence of each lyric for the current width and reports whether either call
         * returned nonzero; with usePrimaryPaint the main lyric wraps at normal size, except for
         * type 30 and 40.
         */
        private boolean prepareBitmaps(int targetLine, boolean usePrimaryPaint) {
            boolean primaryFlag = false;
            boolean secondaryFlag = false;

            if (null != this.lyric) {
                LayoutConfig layoutConfig = new LayoutConfig(this.highlightPaint, this.normalPaint, this.viewWidth);
                layoutConfig.setGravity(this.horizontalGravity);
                if (usePrimaryPaint && !isSpecialLyric()) {
                    layoutConfig.setMainPaint(this.normalPaint);
                }
                primaryFlag = this.lyric.regenerateLine(layoutConfig, targetLine) != 0;
            }

            if (null != this.secondLyric) {
                LayoutConfig layoutConfig = new LayoutConfig(this.translationPaint, this.translationPaint, this.viewWidth);
                layoutConfig.setGravity(this.horizontalGravity);
                secondaryFlag = this.secondLyric.regenerateLine(layoutConfig, targetLine) != 0;
            }

            return primaryFlag || secondaryFlag;
        }

        public void setWrapBySmallTextSize(boolean val) {
            this.wrapBySmallTextSize = val;
        }

        /**
         * Any value above 0 enables transitions and renderHandler layout; 0 or less also turns off
         * small-size wrapping.
         */
        public void setLineFeedAnimationMode(int type) {
            this.animationMode = type;
            this.animEnabled = type > 0;
            if (null != renderHandler) {
                renderHandler.setLayoutEnabled(animEnabled);
            }
            if (!animEnabled) {
                setWrapBySmallTextSize(false);
            }
        }

        @Override
        public void stop() {
            super.stop();
            playing.set(false);
            stopAnimation();
        }

        @Override
        public void start() {
            super.start();
            stopAnimation();
            playing.set(true);
        }

        @Override
        public void updateProgress(long progress) {
            if (null != this.lyric) {
                progress -= lyric.extra;
            }
            super.updateProgress(progress);
            this.currentTime.set(progress);
            stopAnimation();
            invalidate();
        }

        private long getCurrentUpTimeMillis() {
            return SystemClock.uptimeMillis();
        }

        /**
         * Color and size setters change the base paints and then call updatePaints, because the
         * working copies and the snapshots would otherwise keep old values.
         */
        @Override
        public void setColor(int color) {
            super.setColor(color);
            updatePaints();
            invalidate();
        }

        @Override
        public void setHColor(int color) {
            this.focusPaint.setColor(color);
            super.setHColor(color);
            updatePaints();
            invalidate();
        }

        @Override
        public void setTRColor(int color) {
            super.setTRColor(color);
            updatePaints();
            invalidate();
        }

        /**
         * Negative margins are stored as 0; a relayout is needed because the margins enter
         * contentHeight.
         */
        public void setTopMargin(int marginTop) {
            this.topMargin = marginTop < 0 ? 0 : marginTop;
            requestLayout();
            invalidate();
        }

        public void setBottomMargin(int marginBottom) {
            this.bottomMargin = marginBottom < 0 ? 0 : marginBottom;
            requestLayout();
            invalidate();
        }

        public void setLFAnimationInterpolator(Interpolator val) {
            if (null != val) {
                this.lineInterpolator = val;
            }
        }


        /**
         * The highlight, focus and emphasis paints change together so that karaoke text and its
         * outline keep the same size.
         */
        public void setHTextSize(float size) {
            this.highlightPaint.setTextSize(size);
            this.focusPaint.setTextSize(size);
            this.emphasisPaint.setTextSize(size);
            updatePaints();
            requestLayout();
            invalidate();
        }

        public void setTextSize(float size) {
            this.normalPaint.setTextSize(size);
            updatePaints();
            requestLayout();
            invalidate();
        }

        public void setTrTextSize(float size) {
            this.translationPaint.setTextSize(size);
            updatePaints();
            requestLayout();
            invalidate();
        }

        public void setSentenceMargin(int margin) {
            sentenceMargin = margin;
            requestLayout();
            invalidate();
        }

        /**
         * The line gap follows the translation margin.
         */
        public void setTrMargin(int margin) {
            this.translationMargin = margin;
            lineGap = translationMargin;
            requestLayout();
            invalidate();
        }

        /**
         * Stops the transition, rebuilds the second lyric from the stored array, and makes the
         * next draw jump to the current line without animating.
         */
        public void setSecondLyricIndex(int index) {
            stopAnimation();
            secondLyricIndex.set(index);

            if (null != lyricArray && index > -1 && lyricArray.length > index && lyricArray[index] != null) {
                secondLyric = new Lyric(lyricArray[index]);
            } else {
                secondLyric = null;
            }
            requestScrollToCurrent();
            requestRefresh();
            requestLayout();
            invalidate();
        }

        public void requestScrollToCurrent() {
            this.scrollRequested = true;
        }

        public void requestRefresh() {
            this.refreshRequested = true;
        }

        /**
         * Matches a prefix anywhere in the text, not only at the start; null text never matches,
         * and iteration errors are logged and count as no match.
         */
        private boolean containsIgnoredPrefix(String text) {
            boolean hasPrefix = false;
            if (text == null) {
                return false;
            }
            try {
                Iterator<String> iterator = ignoredPrefixes.iterator();
                while (iterator.hasNext()) {
                    String prefix = iterator.next();
                    if (null != prefix && text.contains(prefix)) {
                        hasPrefix = true;
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.error(tag, ex);
            }
            return hasPrefix;
        }

        /**
         * True only when a lyric is loaded and its type is not 0, 30 or 40; the container uses it
         * to decide whether to schedule the resume after a touch.
         */
        protected boolean isPlainLyric() {
            boolean disableScroll = false;
            int lyricType = null != lyric ? lyric.type : 0;

            if (lyricType != 0
                    && lyricType != 30
                    && lyricType != 40) {
                disableScroll = true;
            }
            return disableScroll;
        }

        /**
         * True as soon as any row of the sentence measures wider than the view with the given
         * paint.
         */
        private boolean hasOverflowingWord(Sentence sentence, RenderPaint linePaint) {
            int uiLinesLength = 0;
            boolean isBroken = false;
            if (null == linePaint) {
                return isBroken;
            }
            if (sentence != null && sentence.uiLines != null) {
                uiLinesLength = sentence.uiLines.size();
            }

            for (int i = 0; i < uiLinesLength; i++) {
                LyricSentence word = sentence.uiLines.get(i);
                isBroken = !isBroken && word != null && word.text != null && linePaint.measureText(word.text) > viewWidth;
                if (isBroken) {
                    break;
                }
            }

            return isBroken;
        }

        protected boolean isPlaying() {
            return playing.get();
        }

        /**
         * Types 30 and 40 get plain drawing: no highlight, transition, translation rows or
         * auto-scroll.
         */
        protected boolean isSpecialLyric() {
            int lyricType = null != lyric ? lyric.type : 0;
            return 30 == lyricType || 40 == lyricType;
        }

        protected void addIgnoredPrefix(String prefixStr) {
            if (null != prefixStr) {
                ignoredPrefixes.add(prefixStr);
            }
        }

        public void setTypeFace(Typeface typeface) {
            highlightPaint.setTypeface(typeface);
            normalPaint.setTypeface(typeface);
            focusPaint.setTypeface(typeface);
            translationPaint.setTypeface(typeface);
            emphasisPaint.setTypeface(typeface);
            updatePaints();
            requestLayout();
            invalidate();
        }

        public void setVerticalGravity(int gravity) {
            this.verticalGravity = gravity;
            invalidate();
        }

        public void setHorizontalGravity(int gravity) {
            this.horizontalGravity = gravity;
            invalidate();
        }

        /**
         * Centre and right gravity place the bitmap inside the view width; any other gravity draws
         * it at x 0.
         */
        private float getLineX(float lineWidth) {
            float x = 0;
            if (Gravity.CENTER == horizontalGravity) {
                x = (viewWidth - lineWidth) / 2;
            } else if (Gravity.RIGHT == horizontalGravity) {
                x = viewWidth - lineWidth;
            }
            return x;
        }
    }


    /**
     * onOverScroll is called from every onOverScrolled call; onScrollResume only after a delayed
     * resume that found playback running.
     */
    public interface ScrollListener {
        void onOverScroll();

        void onScrollResume();
    }

    /**
     * Drops a pending resume so that a seek is not followed by a jump back to the old target.
     */
    protected void cancelResume() {
        this.messageHandler.removeMessages(MSG_RESUME_SCROLL);
    }

    /**
     * The clear goes through the handler queue, so touching is reset on the main thread after the
     * current message.
     */
    public void clearTouchFlag() {
        this.messageHandler.removeMessages(MSG_CLEAR_TOUCH);
        this.messageHandler.sendEmptyMessage(MSG_CLEAR_TOUCH);
    }

    public void setLFAnimationInterpolator(Interpolator val) {
        if (null != lyricView) {
            lyricView.setLFAnimationInterpolator(val);
        }
    }

    /**
     * A new Scroller starts with final Y 0; smoothScrollToY resyncs it to the real position before
     * the next scroll.
     */
    public void setLFAnimationScrollInterpolator(Interpolator interpolator) {
        if (null != interpolator) {
            scrollInterpolator = interpolator;
            scroller = new Scroller(getContext(), scrollInterpolator);
        }
    }

    public void setWrapBySmallTextSize(boolean val) {
        if (null != this.lyricView) {
            this.lyricView.setWrapBySmallTextSize(val);
        }
    }

    public void setLineFeedAnimationMode(int type) {
        if (null != lyricView) {
            this.lyricView.setLineFeedAnimationMode(type);
        }
    }

    /**
     * Values of 0 or less are ignored; the duration applies to later scrolls and transitions.
     */
    public void setLineFeedAnimationDuration(long duration) {
        if (duration > 0) {
            animationDuration = duration;
        }
    }

    public void setTopMargin(final int marginTop) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setTopMargin(marginTop);
                }
            });
        } else {
            lyricView.setTopMargin(marginTop);
        }
    }

    public void setBottomMargin(final int marginBottom) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    lyricView.setBottomMargin(marginBottom);
                }
            });
        } else {
            lyricView.setBottomMargin(marginBottom);
        }
    }


    static {
        // Filled once at class load; each InnerLyricView copies the list when it is created.
        CREDIT_PREFIXES.add("词:");
        CREDIT_PREFIXES.add("曲:");
        CREDIT_PREFIXES.add("编曲:");

        CREDIT_PREFIXES.add("ci:");
        CREDIT_PREFIXES.add("qu:");
        CREDIT_PREFIXES.add("Written by:");

        CREDIT_PREFIXES.add("词：");
        CREDIT_PREFIXES.add("曲：");
        CREDIT_PREFIXES.add("编曲：");

        CREDIT_PREFIXES.add("ci：");
        CREDIT_PREFIXES.add("qu：");
        CREDIT_PREFIXES.add("Written by：");

        CREDIT_PREFIXES.add("OP：");
        CREDIT_PREFIXES.add("SP：");
        CREDIT_PREFIXES.add("录音：");
        CREDIT_PREFIXES.add("和声：");
        CREDIT_PREFIXES.add("曲绘：");
        CREDIT_PREFIXES.add("美工：");
        CREDIT_PREFIXES.add("出品人：");
        CREDIT_PREFIXES.add("母带后期处理录音室：");
        CREDIT_PREFIXES.add("制作人：");
    }

}
