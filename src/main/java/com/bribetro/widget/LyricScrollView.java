/*
 * Hosts one inner LyricView that draws a lyric as a column of sentences or as one line. The outer
 * view scrolls vertically so the current sentence stays centred, and the inner view scrolls itself
 * sideways when a single line is too wide to fit. A Timer thread ticks every 100 ms. Each tick
 * turns wall-clock time, offset by the base that seekTo sets, into a sentence index and posts a
 * redraw to a main-looper handler. Drawing branches on lyricState and mainLyric.type, and each
 * multi-line draw records sentence y offsets in lineOffsets. findLineIndex and drawBackground
 * search those offsets, so they only give results after such a draw. Touching pauses automatic
 * scrolling until 3 s after release, and a 50 ms poll tells PositionListeners where scrolling
 * stopped.
 */
package com.bribetro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.bribetro.BribeTro;
import com.bribetro.LyricR;
import com.bribetro.fake.FakeLyric;
import com.bribetro.fake.FakeLyricLine;
import com.bribetro.log.Logger;
import com.bribetro.lrc.LrcDrawer;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.ScrollCallback;
import com.bribetro.lyric.ScrollController;
import com.bribetro.lyric.Sentence;
import com.bribetro.qrc.QrcRenderer;
import com.bribetro.qrc.TranslatedDrawer;
import com.bribetro.text.TextDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 歌词滚动视图，自动调整size，响应ScrollEvent
 *
 */

public class LyricScrollView extends ScrollView implements ScrollCallback {

    /**
     * Log tag. The constructor appends the lyricTAG attribute to it, and the same string names the
     * wake lock and, through LyricTimerHandler, the Timer thread.
     */
    protected String tag = "LyricUI";
    /**
     * When false, onTouchEvent returns false before ScrollView sees the event. Types 30 and 40
     * then show cannotDrawTips instead of their sentences, and the translation and roman paths
     * align the current line to the top instead of the middle.
     */
    protected boolean scrollEnabled = true;
    /**
     * Set on ACTION_DOWN and ACTION_MOVE, or through setYScrolling. MSG_HIDE_FLAG clears it 3 s
     * after release. While it is true, onLineChanged and computeScroll leave the vertical position
     * to the user, and drawStaticText does not reset scroll.
     */
    protected boolean touching = false;
    /**
     * True while a horizontal scroll of an over-wide current line runs. smoothScrollX and
     * LyricView.computeScroll act only while it is set, and it is cleared whenever the current
     * line's text changes or a seek occurs.
     */
    protected boolean xScrolling = false;
    private LyricView lyricView = null;
    private LyricViewParams lyricParams = null;
    /**
     * Each listener receives positions in LyricView content coordinates, meaning the content y at
     * the outer view's vertical middle.
     */
    private ArrayList<PositionListener> positionListeners = new ArrayList<PositionListener>();
    /**
     * Previous getScrollY sample for the MSG_SCROLL_CHECK poll. Two equal samples 50 ms apart mean
     * the scroll has settled.
     */
    private int lastScrollY = 0;
    /**
     * Read once at construction and may be null. Every use in this class checks for null first,
     * and the fallback is 0 or "enabled".
     */
    private LyricMetrics offsetProvider = BribeTro.uiProxy;

    private final static int MSG_HIDE_FLAG = 17;
    private final static int MSG_SCROLL_CHECK = 18;
    private final static int MSG_REFRESH = 19;
    private final static long TOUCH_RESUME_DELAY = 3000;// ms
    private final static long SCROLL_CHECK_DELAY = 50;// ms
    /**
     * Runs on the main looper, so the flag changes and listener callbacks here happen on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_FLAG:
                    touching = false;
                    break;
                case MSG_SCROLL_CHECK:
                    // Polling continues while the position still moves, which covers a fling after
                    // the finger lifts. Only a sample equal to the last one ends the chain.
                    int currY = getScrollY();
                    if (lastScrollY != currY) {
                        lastScrollY = currY;
                        handler.sendEmptyMessageDelayed(MSG_SCROLL_CHECK, SCROLL_CHECK_DELAY);
                    } else {

                        // Stop positions are reported only for lyrics of type 10 or 20.
                        if (getLyricType() == 10
                                || getLyricType() == 20) {

                            // Converts the scroll top into the content y at the view's middle,
                            // shifted by half a line. Example: a height of 600 and lineHeight of
                            // 40 give an offset of 320, so scrollY 1000 is reported as 1320.
                            int offset = getMeasuredHeight() / 2 + lyricParams.textPaints.lineHeight / 2;
                            for (PositionListener listener : positionListeners) {
                                listener.onScrollStopped(currY + offset);

                            }
                        }
                    }
                    break;
                case MSG_REFRESH:
                    // Posted by setPressOffset so the selection background is redrawn on the UI
                    // thread.
                    lyricView.invalidate();
                    break;
            }

        }
    };
    /**
     * These drawers are created with this view and shared by every draw path of the inner
     * LyricView.
     */
    protected TextDrawer mainDrawer;
    protected LrcDrawer lrcDrawer;
    protected QrcRenderer karaokeDrawer;
    protected TranslatedDrawer transDrawer;
    protected PowerManager.WakeLock wakeLock;
    /**
     * Assigned inside the LyricView constructor, not here, so it is non-null only once the outer
     * constructor has created lyricView.
     */
    protected Scroller horizontalScroller;
    /**
     * Animates the outer view's vertical position between current lines through onLineChanged and
     * computeScroll.
     */
    protected Scroller verticalScroller;
    /**
     * Content y at which drawBackground places the selection highlight. It snaps to the nearest
     * recorded sentence offset.
     */
    private int pressOffset = 0;
    private boolean needToSelect = false;
    /**
     * Resolved with getDimension in drawBackground as the gap above the selected line. Zero, like
     * a zero background id, disables the highlight.
     */
    private int selectFontSizeResId = 0;
    private int selectBgDrawableResId = 0;
    /**
     * Loaded lazily on first use and dropped when the background resource id changes.
     */
    private Drawable selectDrawable;
    /**
     * Reused for every highlight draw so onDraw does not allocate a new Rect.
     */
    private Rect tmpRect;

    public LyricScrollView(Context context) {
        this(context, null);
    }

    public LyricScrollView(Context context, AttributeSet attrs) {
        // The drawers are built before lyricView because LyricView's drawing reads them and the
        // scrollers through the outer instance.
        super(context, attrs);
        mainDrawer = new TextDrawer(this);
        lrcDrawer = new LrcDrawer(this);
        karaokeDrawer = new QrcRenderer(this);
        transDrawer = new TranslatedDrawer(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                LyricR.Styleable.LyricView, 0, 0);
        String tagDetail = typedArray.getString(LyricR.Styleable.LyricView_lyricTAG);
        // getString returns null when the attribute is absent, and string concatenation then
        // appends "null" to the tag.
        tag += tagDetail;

        typedArray.recycle();
        // The ScrollView scroll bar is hidden because scrolling is driven mostly by playback, not
        // by the user.
        setVerticalScrollBarEnabled(false);
        // lyricParams is read from the same attributes and must exist before any measure or draw,
        // since both dereference it without checks.
        lyricParams = new LyricViewParams(context, attrs);
        lyricView = new LyricView(context, attrs);
        // ScrollView accepts only one direct child, so lyricView is the whole scrollable content.
        // Its height, set in LyricView.onMeasure, decides how far the view can scroll.
        this.addView(lyricView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));

        PowerManager powerMgr = (PowerManager) context.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        // The lock is created but not acquired here. holdWakeLock and releaseWakeLock manage it.
        wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
        // The accelerate-decelerate interpolator eases each 1000 ms line-to-line scroll started in
        // onLineChanged.
        verticalScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        tmpRect = new Rect();
        Logger.debug(tag, "mLyricView : " + lyricView);

    }

    @Override
    public void setVisibility(int visibility) {
        // The timer is tied to visibility so the 100 ms tick does not run while the view is
        // hidden.
        Logger.info(tag, " [setVisibility] " + visibility);
        // lyric update strategy
        if (visibility == VISIBLE && getVisibility() != VISIBLE) {
            if (offsetProvider == null || offsetProvider.isEnabled()) {
                startTimer();
            }
        } else if (visibility != VISIBLE) {
            // Any non-visible value, INVISIBLE or GONE, stops the timer, even if it is already
            // stopped.
            stopTimer();
        }
        super.setVisibility(visibility);
    }

    /**
     * Listeners are plain list entries, so adding the same listener twice makes it get each
     * callback twice.
     */
    public synchronized void addPositionListener(PositionListener listener) {
        positionListeners.add(listener);
    }

    public synchronized void removePositionListener(PositionListener listener) {
        positionListeners.remove(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Click, clickable and touch listeners are routed to the inner LyricView. The outer view
        // keeps its own onTouchEvent for scrolling.
        lyricView.setOnClickListener(onClickListener);
    }

    @Override
    public void setClickable(boolean clickable) {
        lyricView.setClickable(clickable);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        lyricView.setOnTouchListener(onTouchListener);
    }

    public void invalidateLyric() {
        lyricView.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite the local names, width and widthMode are read from the height spec and written
        // back into it. Only the height is ever changed here.
        int width = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height is computed only for WRAP_CONTENT. Any other layout height passes the incoming
        // spec through unchanged.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            if (lyricParams.singleLine) {
                // One line plus spacing above and below. Example: lineHeight 40 and lineSpacing 10
                // give 60.
                width = lyricParams.textPaints.lineHeight + lyricParams.textPaints.lineSpacing * 2;
                widthMode = MeasureSpec.EXACTLY;
            } else if (lyricParams.lineNumbers != -1) {
                if (isTransEnabled() || isRomanEnabled()) {
                    // With translation or roman lines, n sentences take 2n-1 row pitches. Example:
                    // n 3 and pitch 50 give 250.
                    width = (lyricParams.textPaints.lineHeight + lyricParams.textPaints.lineSpacing)
                            * (lyricParams.lineNumbers * 2 - 1);
                } else {
                    // Without secondary lines, the height is n pitches plus one extra spacing.
                    // Example: n 3, pitch 50 and spacing 10 give 160.
                    width = (lyricParams.textPaints.lineHeight + lyricParams.textPaints.lineSpacing)
                            * lyricParams.lineNumbers + lyricParams.textPaints.lineSpacing;
                }
                widthMode = MeasureSpec.EXACTLY;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isRollingType() {
        // State 70 is the only state in which setLyricState keeps the sentence lists and onDraw
        // draws them.
        return lyricView.lyricState == 70;
    }

    public boolean isTransEnabled() {
        // The translation takes part only if it has sentences and lyricParams.attached was set by
        // setTransRomanVisible.
        return lyricView.hasTrans() && lyricParams.attached;
    }

    public boolean isRomanEnabled() {
        // The roman lyric takes part only if it has sentences and lyricParams.paused was set by
        // setTransRomanVisible. Every caller checks translation first, so translation wins when
        // both apply.
        return lyricView.hasRoman() && lyricParams.paused;
    }

    public boolean isTransShown() {
        // Unlike isTransEnabled, this ignores the visibility flags and checks only state 70 and
        // whether a translation is loaded.
        return isRollingType() && lyricView.hasTrans();
    }

    public boolean isRomanShown() {
        return isRollingType() && lyricView.hasRoman();
    }

    public int getLyricType() {
        return lyricView.getMainLyricType();
    }

    public int getLyricSize() {
        return lyricView.getLyricSize2();
    }

    public void refreshLyric() {
        if (lyricView != null) {
            lyricView.invalidateView();
        }
    }

    public void setGravity(int gravity) {
        if (lyricView != null) {
            lyricView.setGravity2(gravity);
        }
    }

    public void setTransRomanVisible(boolean supportTrans, boolean supportRoman) {
        // If both were requested while a translation is already on screen, roman is dropped so
        // only the translation is flagged.
        if (supportTrans && supportRoman && isTransShown()) {
            supportRoman = false;
        }
        lyricParams.attached = supportTrans;
        lyricParams.paused = supportRoman;
        // The redraw message also triggers requestLayout, so the height is re-measured to the
        // translation or roman total.
        lyricView.invalidateView();
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    public void setColorH(int color) {
        // Applies one color to both the main and the translation highlight paints.
        lyricView.setHighlightColorsInternal(color, color);
    }

    public void setHighlightColors(int mainColor, int subColor) {
        lyricView.setHighlightColorsInternal(mainColor, subColor);
    }

    public void setColor(int color) {
        lyricView.setNormalColorsInternal(color, color);
    }

    public void setNormalColors(int mainColor, int subColor) {
        lyricView.setNormalColorsInternal(mainColor, subColor);
    }

    public void setDefaultTipsYOffset(int value) {
        lyricView.setDefaultOffsetY(value);
    }

    public long getLyricTimeAt(int position) {
        // Maps a content y to the start time of the nearest sentence. Any exception, or offsets
        // not yet recorded by a draw, yields 0.
        try {
            return lyricView.getLineTime(position);
        } catch (Exception e) {
            Logger.error(tag, e);
            return 0;
        }
    }

    public void setPressOffset(int pressOffset) {
        this.pressOffset = pressOffset;
        // Turning selection on here means the highlight appears on the next draw without a
        // separate setNeedToSelect call.
        this.needToSelect = true;
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * 选中歌词高亮字体大小
     *
     * @param selectFontSize 字体大小ID
     */
    public void setSelectFontSizeResId(int selectFontSize) {
        this.selectFontSizeResId = selectFontSize;
    }

    public void setSelectBgDrawableResId(int selectBg) {
        // The cached drawable is dropped only when the id actually changes, so the next draw
        // reloads it from resources.
        if (selectBgDrawableResId != selectBg)
            selectDrawable = null;
        selectBgDrawableResId = selectBg;
    }

    public void setNeedToSelect(boolean needToSelect) {
        this.needToSelect = needToSelect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Exceptions from ScrollView's intercept logic are logged and treated as "do not
            // intercept", so the child keeps the gesture.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Logger.error(tag, "onInterceptTouchEvent error is:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a parent handle the gesture while scrolling is disabled.
        if (!scrollEnabled)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending message first means only the latest release starts the 3 s
                // countdown. A new touch within that time keeps touching true.
                handler.removeMessages(MSG_HIDE_FLAG);
                handler.sendEmptyMessageDelayed(MSG_HIDE_FLAG, TOUCH_RESUME_DELAY);
                // Starts the 50 ms settle poll that ends in onScrollStopped. Any earlier poll is
                // removed so only one chain runs.
                handler.removeMessages(MSG_SCROLL_CHECK);
                handler.sendEmptyMessage(MSG_SCROLL_CHECK);
                break;
        }
        try {
            // Stops any automatic line-to-line animation so it does not pull against the user's
            // drag.
            verticalScroller.forceFinished(true);
            return super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.error(tag, e);
            return false;
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // ScrollView reports scroll changes through this method during drags and flings. For types
        // 10 and 20, listeners get the same middle-of-view position that onScrollStopped reports.
        if (getLyricType() == 10
                || getLyricType() == 20) {

            int offset = getMeasuredHeight() / 2 + lyricParams.textPaints.lineHeight / 2;
            for (PositionListener listener : positionListeners) {
                listener.onScrolling(getScrollY() + offset);
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void releaseWakeLock() {
        Logger.info(tag, "release wake lock LyricScrollView");
        // WakeLock is reference counted by default, and releasing a lock that is not held throws.
        // The isHeld check keeps at most one hold and makes release harmless when none exists.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void holdWakeLock() {
        Logger.info(tag, "hold wakelock LyricScrollView");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    // 重载x轴方向的方法
    @Override
    public void setFinalXPos(int x) {
        horizontalScroller.setFinalX(x);
    }

    @Override
    public void setFinalYPos(int y) {
        verticalScroller.setFinalY(y);
    }

    @Override
    public boolean isFinished() {
        // Returns xScrolling as is, so it is true while a horizontal scroll is in progress.
        return xScrolling;
    }

    @Override
    public void setXScrolling(boolean isScrolling) {
        xScrolling = isScrolling;
    }

    @Override
    public boolean isScrolling() {
        // Reports touching, so the user's touch counts as vertical scrolling for ScrollCallback
        // callers.
        return touching;
    }

    @Override
    public void setYScrolling(boolean isScrolling) {
        touching = isScrolling;
    }

    @Override
    public void onScrollRange(int px, int ms) {
        // The value passed on is an absolute x target. smoothScrollX does nothing unless
        // xScrolling is already set.
        lyricView.smoothScrollX(px, ms);
    }

    @Override
    public void onScrollToPosition(int x, int y) {
        scrollTo(x, y);
    }

    /**
     * top is the scrollY that centres the current line. Draw paths call this on every frame for
     * the current line, so in the usual case it is a no-op.
     */
    @Override
    public void onLineChanged(int top) {
        if (!touching) {
            // A new animation starts only if the target moved, or if the real position has drifted
            // five or more line pitches from the scroller's end point.
            int distance = top - verticalScroller.getFinalY();
            int diff = Math.abs(getScrollY() - verticalScroller.getFinalY());
            if (distance != 0 || diff >= (lyricParams.textPaints.lineHeight + lyricParams.textPaints.lineSpacing) * 5) {
                if (getScrollY() != verticalScroller.getFinalY()) {
                    // The scroller is resynced to the real scroll position so the next distance
                    // and animation start from where the view actually is, for example after the
                    // user dragged.
                    verticalScroller.setFinalY(getScrollY());
                }
                distance = top - verticalScroller.getFinalY();
                // far jumps are applied at once, near ones are animated
                if (Math.abs(distance) > (lyricParams.textPaints.lineHeight + lyricParams.textPaints.lineSpacing) * 5) {
                    scrollTo(0, top);
                    // The final Y is updated after the jump so the next frame's distance is 0 and
                    // no animation restarts.
                    verticalScroller.setFinalY(top);
                } else {
                    verticalScroller.startScroll(verticalScroller.getFinalX(),
                            verticalScroller.getFinalY(), 0, distance, 1000);
                    invalidate();
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // getDuration stays 0 until the first startScroll, so nothing is driven before any line
        // animation exists.
        if (verticalScroller.getDuration() > 0) {
            if (verticalScroller.computeScrollOffset() && !touching) {
                // Each frame moves to the scroller's interpolated position and posts another
                // invalidate so computeScroll runs again. A touch stops the chain.
                smoothScrollTo(verticalScroller.getCurrX(), verticalScroller.getCurrY());
                postInvalidate();
            }
        }
        super.computeScroll();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Holds the view only through a WeakReference, so queued messages and the Timer do not keep a
     * discarded view alive. mTimerLock serializes start, stop and the timer task's end check.
     */
    static class LyricTimerHandler extends Handler {

        protected static final int MSG_REDRAW = 0;
        protected static final int MSG_START_TIMER = 33;
        protected static final int MSG_STOP_TIMER = 34;
        protected static final int MSG_SHOW_VIEW = 49;
        protected static final int MSG_HIDE_VIEW = 50;
        /**
         * Used both as the first delay and as the period, in ms, of the redraw tick.
         */
        private static final int DEFAULT_TIMER_END = 100; // ms
        private Timer mTimer = null;
        private TimerTask mTimerTask;
        /**
         * True whenever no timer is running. The task reads it under mTimerLock and cancels itself
         * once stop has set it.
         */
        private boolean mTimerEnd = true;
        private final Object mTimerLock = new Object();
        private String mLogTag;
        private WeakReference<LyricScrollView> mViewRef;

        protected LyricTimerHandler(Looper lp, LyricScrollView view, String tag) {
            super(lp);
            mLogTag = tag;
            mViewRef = new WeakReference<LyricScrollView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages can outlive the view, so a cleared reference ends handling quietly.
            synchronized (mTimerLock) {
                LyricScrollView view = mViewRef.get();
                if (view == null) {
                    return;
                }
                LyricView lv = view.lyricView;
                switch (msg.what) {
                    case MSG_START_TIMER:
                        startTimerTask();
                        break;
                    case MSG_STOP_TIMER:
                        stopTimerTask();
                        break;
                    case MSG_SHOW_VIEW:
                        view.setVisibility(View.VISIBLE);
                        break;
                    case MSG_HIDE_VIEW:
                        view.setVisibility(View.GONE);
                        break;
                    // MSG_REDRAW, and any unknown code, land here. requestLayout comes before
                    // invalidate so a changed content height is re-measured before drawing.
                    default:
                        if (lv != null) {
                            lv.requestLayout();
                            lv.invalidate();
                        }
                        break;
                }
            }
        }

        private void startTimerTask() {
            // Both conditions must hold, so a second start while a timer is running does nothing.
            if (mTimerEnd && (null == mTimer)) {
                mTimerEnd = false;
                try {
                    // new Timer starts a thread, which can fail when memory is low. One retry is
                    // made, and a second failure posts MSG_STOP_TIMER so mTimerEnd returns to
                    // true.
                    mTimer = new Timer(mLogTag);
                } catch (OutOfMemoryError e) {
                    Logger.error(mLogTag, e);

                    try {
                        mTimer = new Timer(mLogTag);
                    } catch (Throwable e1) {
                        sendEmptyMessage(MSG_STOP_TIMER);
                        Logger.error(mLogTag, e1);
                        return;
                    }
                }

                mTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        try {
                            final LyricScrollView view = mViewRef.get();
                            if (view == null) {
                                sendEmptyMessage(MSG_STOP_TIMER);
                                return;
                            }
                            LyricView lv = view.lyricView;
                            if (lv == null) {
                                sendEmptyMessage(MSG_STOP_TIMER);
                                return;
                            }

                            synchronized (mTimerLock) {
                                // A stop can land after this tick was already queued. Checking the
                                // flag under the lock lets the task cancel itself instead of
                                // touching the view.
                                if (mTimerEnd) {
                                    Logger.info(mLogTag, " [mTimerTask." + "mTimerLock] start");
                                    cancel();
                                    Logger.info(mLogTag, " [mTimerTask." + "mTimerLock] end");
                                    return;
                                }
                            }

                            switch (lv.lyricState) {
                                case 70:
                                    if (!lv.mainLyric.isEmpty()
                                            && lv.mainLyric.type != 30) {
                                        // The previous index is passed as the search start, so a
                                        // steady tick only scans forward a line or two. Type 30
                                        // lyrics keep their index untouched.
                                        lv.currentIndex = lv.findIndexByTime(lv.currentIndex, lv.mainLyric.sentences,
                                                lv.currentPlayTime());
                                    }
                                    break;
                                case 0:
                                    // In state 0 every tick empties all three lists.
                                    lv.mainLyric.clearSentences();
                                    lv.transLyric.clearSentences();
                                    lv.romanLyric.clearSentences();
                                    break;
                            }
                            // Posted on every tick in every state, so karaoke progress and
                            // time-based drawing are refreshed about ten times a second.
                            sendEmptyMessage(MSG_REDRAW);
                        } catch (Exception e) {
                            Logger.error(mLogTag, e.getMessage());
                        }
                    }
                };
                mTimer.schedule(mTimerTask, DEFAULT_TIMER_END, DEFAULT_TIMER_END);
            }
        }

        private void stopTimerTask() {
            try {
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    // purge drops the cancelled tasks. Clearing mTimer lets startTimerTask build a
                    // new timer.
                    mTimer.purge();
                    mTimer = null;
                }
            } catch (Exception e) {
                Logger.error(mLogTag, e);
            }
            // Set outside the try, so it is set even when cancelling threw.
            mTimerEnd = true;
        }
    }

    public void startTimer() {
        Logger.info(tag, " [startTimer] ");
        // Start and stop go through messages so the timer's state only changes on the main thread.
        lyricView.startTimerMessage();
    }

    public void stopTimer() {
        Logger.info(tag, " [stopTimer] ");
        lyricView.stopTimerMessage();
    }

    public void seekLyric(long time) {
        // Resets the time base so playback time equals the given position from now on, and jumps
        // the current index to match.
        lyricView.seekTo(time);
    }

    public void setSpeed(long position, float speed) {
        // From the given position onward, lyric time advances at the given rate. Rates of zero or
        // below are ignored.
        lyricView.setPlaybackSpeed(position, speed);
    }

    public void adjustOffset(long offset) {
        // Shifts the stored time base. A positive value makes currentPlayTime smaller, so lyrics
        // lag by that many ms.
        lyricView.adjustTimeBase(offset);
    }

    public void setDefaultTips(String defalutTips) {
        if (lyricView != null) {
            lyricView.setDefaultTipsText(defalutTips);
        }
    }

    public void setSearchingTips(String searchingTips) {
        if (lyricView != null) {
            lyricView.setSearchingTipsText(searchingTips);
        }
    }

    public void setNoLyricTips(String noLyricTips) {
        if (lyricView != null) {
            lyricView.setNoLyricTipsText(noLyricTips);
        }
    }

    public void setLyricTextSize(boolean needRecal, int sizeResId, int fontDims) {
        if (lyricView != null) {
            // Resizes from a dimension resource only when the flag is true, and does not lay lines
            // out again.
            lyricView.setTextSizes(needRecal, sizeResId, fontDims);
        }
    }

    public void setSingeMode(int gravity) {
        if (lyricView != null) {
            // The value is stored as lyricParams.extraOffset, which drawSingleLineSentences
            // compares with 16 and 256.
            lyricView.setSingleMode(gravity);
        }
    }

    public void setFontSize(int sizeTxt) {
        if (lyricView != null) {
            // Both main and translation paints get the same size. The lines are then laid out
            // again and all scroll positions reset to the top.
            lyricView.setFontSizes(sizeTxt, sizeTxt);
        }
    }

    public void setLyricSizes(int sizeTxt, int sizeTr) {
        if (lyricView != null) {
            lyricView.setFontSizes(sizeTxt, sizeTr);
        }
    }

    public void setState(int state) {
        if (lyricView != null) {
            // Any state other than 70 also empties all three sentence lists.
            lyricView.setLyricState(state);
        }
    }

    public void setLyricSources(Lyric lyric, Lyric trans, Lyric roman, int stateValue) {
        if (lyricView != null) {
            lyricView.setLyric(lyric, trans, roman, stateValue);
        }
    }

    public void recycleLyricSources() {
        if (lyricView != null) {
            // Empties the sentences in place, but lyricState is left unchanged.
            lyricView.mainLyric.clearSentences();
            lyricView.transLyric.clearSentences();
            lyricView.romanLyric.clearSentences();
        }
    }

    public void setTextColors(int normal, int normalTr, int hi, int hiTr) {
        if (lyricView != null) {
            lyricView.setTextColorsInternal(normal, normalTr, hi, hiTr);
        }
    }

    public void setSingleLine(boolean singleLine) {
        // Only the flag is stored. onMeasure and the draw paths read it on their next pass.
        this.lyricParams.singleLine = singleLine;
    }

    public void setTransSingleLine(boolean singleLine) {
        // Turning this on also forces singleLine on, and turning it off leaves singleLine as it
        // was.
        lyricView.setLyricSizeFlag(singleLine);
    }

    public boolean hasLyricAndRolling() {
        // True only when sentences are loaded and the state is 70.
        return getLyricSize() > 0 && lyricView.lyricState == 70;
    }

    public void resetScrollPosition() {
        try {
            // The parent of lyricView is this view, so both the inner horizontal scroll and the
            // outer vertical scroll go back to the top.
            View parent = (View) lyricView.getParent();
            lyricView.scrollTo(0, 0);
            parent.scrollTo(0, 0);
            // The scrollers' end points are reset as well, or the next onLineChanged or
            // smoothScrollX would measure from the old targets.
            horizontalScroller.setFinalX(0);
            verticalScroller.setFinalY(0);
        } catch (Exception e) {
            Logger.error(tag, e);
        }

    }

    public void setIsBold(boolean bold) {
        lyricParams.textPaints.setBold(bold);
        lyricParams.trPaints.setBold(bold);
    }

    public void setTextStyle(Paint.Style style) {
        lyricParams.textPaints.setStyle(style);
        lyricParams.trPaints.setStyle(style);
    }

    public void setBoldAndSize(boolean flag, int size) {
        // The strokeText flag is passed to every drawer call, and the same width is applied to
        // main and translation paints.
        lyricParams.strokeText = flag;
        lyricParams.textPaints.setStrokeWidth(size);
        lyricParams.trPaints.setStrokeWidth(size);
    }

    /**
     * Both callbacks receive content y at the view's vertical middle, sent only for lyric types 10
     * and 20.
     */
    public interface PositionListener {
        void onScrollStopped(int position);
        void onScrolling(int position);
    }

    public int getLineHeightAt(int position) {
        // Returns the index of the sentence whose recorded y offset is nearest the given y, not a
        // height. It returns -1 when nothing has been drawn yet.
        return lyricView.findLineIndex(position);
    }

    /**
     * Non-static inner view. It reads and writes the outer lyricParams, scrollers, drawers and
     * touching and xScrolling flags directly, and its measured height is what gives the outer
     * ScrollView room to scroll.
     */
    class LyricView extends View {
        /**
         * Set by onSizeChanged, or from offsetProvider.getColor() in setLyric when still 0, and
         * passed to the tip and cannotDrawTips text drawer.
         */
        private int viewWidth;
        /**
         * Text of the line last drawn as current. When it differs, the horizontal scroll is reset
         * so a new line starts at x 0.
         */
        private String currentText = "";
        /**
         * Written by the Timer thread and by seekTo, and read and clamped on the UI thread in
         * drawLyricSentences.
         */
        private int currentIndex = 0;
        private int lyricState;
        /**
         * Chooses the base value of the left padding (9 or 43, scaled) at the moment
         * getLeftPadding first computes it.
         */
        private boolean sizeFromResource;
        /**
         * Wall-clock ms at which lyric position 0 falls. seekTo and adjustTimeBase move it.
         */
        private long timeBase;
        private float playSpeed;
        /**
         * Lyric time at which the current speed ratio took effect. Times are scaled relative to it
         * when playSpeed is not 1.
         */
        private long seekBase;
        private final Handler messageHandler = new LyricTimerHandler(Looper.getMainLooper(),
                LyricScrollView.this, LyricScrollView.this.tag);
        /**
         * Set by seekTo so the next single-line draw resets horizontal scroll even when the
         * current line's text is unchanged.
         */
        private boolean seeking = false;
        private Context context;

        private String cannotDrawTips;
        private String noLyricTips;
        private String searchingTips;
        private String defaultTips;
        /**
         * Parent height recorded in onDraw. Once non-zero, onMeasure uses it instead of the
         * parent's current measured height.
         */
        private int parentHeight = 0;
        /**
         * Content heights for main alone, main plus translation, and main plus roman. 3500 is what
         * the layout code stores when a list is cleared or absent.
         */
        private int totalHeight = 3500;

        private int translationHeight = 3500;
        private int romanHeight = 3500;

        private Lyric mainLyric;
        private final Lyric transLyric;
        private final Lyric romanLyric;
        /**
         * Width the lines were last laid out at. -1 makes the first drawLyricSentences lay them
         * out again.
         */
        private int lyricWidth = -1;
        /**
         * Set by setLyric for types 30 and 40 so the next draw scrolls back to the top once, then
         * cleared.
         */
        private boolean resetScroll = false;

        /**
         * Subtracted from the baseline of tip text in drawStaticText.
         */
        private int textOffset = 0;

        /**
         * Sentence index to baseline y, written during multi-line drawing and read by
         * findLineIndex and drawBackground. Entries are overwritten on each draw but never
         * removed.
         */
        private final HashMap<Integer, Integer> lineOffsets = new HashMap<Integer, Integer>();

        private int gravity = Gravity.CENTER;

        private long displayedSecond = 0;

        public LyricView(Context context, AttributeSet attr) {
            super(context, attr);
            currentText = "";
            currentIndex = 0;
            lyricState = 0;
            sizeFromResource = false;
            timeBase = 0;
            playSpeed = 1;
            seekBase = 0;

            // The view id comes from a static counter, so each LyricView gets a new value.
            this.setId(nextViewId());
            this.setVisibility(View.VISIBLE);
            this.context = context;

            // All three lists start empty. Main and roman start as type 20 and translation as type
            // 10, and setLyric copies other types in.
            mainLyric = new Lyric(20, 0, null);
            transLyric = new Lyric(10, 0, null);
            romanLyric = new Lyric(20, 0, null);
            TypedArray typedArray = context.obtainStyledAttributes(attr,
                    LyricR.Styleable.LyricView, 0, 0);

            cannotDrawTips = readStringAttr(typedArray, LyricR.Styleable.LyricView_cannotDrawTips, "");
            noLyricTips = readStringAttr(typedArray, LyricR.Styleable.LyricView_noLyricTips, "");
            searchingTips = readStringAttr(typedArray, LyricR.Styleable.LyricView_searchingTips, "");
            defaultTips = readStringAttr(typedArray, LyricR.Styleable.LyricView_defaultTips, "");

            // gravity is kept and passed to every layout from setLyric and drawLyricSentences.
            gravity = typedArray.getInt(LyricR.Styleable.LyricView_position, Gravity.CENTER);

            Logger.debug(tag, "mGravity : " + gravity + mainLyric);
            typedArray.recycle();
            currentIndex = 0;
            // Creating the horizontal scroller here sets the outer field, which the outer class
            // uses after constructing this view.
            horizontalScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        }

        public String readStringAttr(TypedArray typedArray, int anchor, String fallback) {
            String result = typedArray.getString(anchor);
            // A missing attribute (null) and an empty string both fall back to the given default.
            if (TextUtils.isEmpty(result)) {
                result = fallback;
            }
            return result;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity2(int gravity) {
            this.gravity = gravity;
            invalidateView();
        }

        public int getMainLyricType() {
            return mainLyric.type;
        }

        public Lyric getLyric() {
            return mainLyric;
        }

        /**
         * Number of sentences in the main lyric, or 0 without one.
         */
        public int getLyricSize2() {
            return mainLyric == null ? 0 : mainLyric.getSentenceCount();
        }

        private int getLeftPadding() {
            // Computed once and cached in lyricParams.lineAdjust, where -1 means not yet computed.
            // Example: scale 2.0 with sizeFromResource false gives 86, and later changes to the
            // flag do not recompute it.
            if (lyricParams.lineAdjust == -1) {
                if (offsetProvider != null) {
                    lyricParams.lineAdjust = (int) ((sizeFromResource ? 9 : 43) * offsetProvider
                            .getScale());
                } else {
                    lyricParams.lineAdjust = 0;
                }
            }
            return lyricParams.lineAdjust;
        }

        private void setLyricSizeFlag(boolean singleLine) {
            lyricParams.singleLineTr = singleLine;
            if (!lyricParams.singleLineTr) {
                // Shows the outer view through the handler so the change happens on the main
                // thread.
                this.messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_SHOW_VIEW);
            } else {
                lyricParams.singleLine = lyricParams.singleLineTr;
            }
        }

        private void smoothScrollX(int px, int ms) {
            if (xScrolling) {
                // px is an absolute x target, and the scroll covers only the remainder from the
                // current end point. Example: a 900 px line in a 600 px width gives a target of
                // 300, and starting from 0 it scrolls 300 px.
                int diff = px - horizontalScroller.getFinalX();
                if (diff == 0)
                    return;
                horizontalScroller.startScroll(horizontalScroller.getFinalX(),
                        horizontalScroller.getFinalY(), diff, 0, ms);
                invalidate();
            }

        }

        @Override
        public void computeScroll() {
            if (horizontalScroller.computeScrollOffset() && xScrolling) {
                // Scrolls this inner view itself, so the text slides left inside the outer view
                // while the outer vertical position stays the same.
                scrollTo(horizontalScroller.getCurrX(), horizontalScroller.getCurrY());
                postInvalidate();
            }
            super.computeScroll();

        }

        private int nextViewId() {
            // Increments the shared static ScrollController.defaultSpeed and returns the new
            // value, so ids differ across instances in this process.
            ScrollController.defaultSpeed++;
            return ScrollController.defaultSpeed;
        }

        public void setSingleMode(int gravity) {
            // Applies only in single-line mode without singleLineTr, and redraws only when the
            // value actually changes.
            if (lyricParams.singleLine && !lyricParams.singleLineTr
                    && lyricParams.extraOffset != gravity) {
                lyricParams.extraOffset = gravity;
                invalidateView();
            }
        }

        public void setTextSizes(boolean needRecal, int resId, int fontDims) {
            // The flag is stored even when false and later selects the left padding base in
            // getLeftPadding.
            sizeFromResource = needRecal;

            if (needRecal) {
                Resources resource = getResources();
                if (resource != null) {
                    int size = resource.getDimensionPixelSize(resId);
                    if (lyricParams.textPaints.textPaint != null) {
                        lyricParams.textPaints.textPaint.setTextSize(size);
                        Paint.FontMetrics fontMetrics = lyricParams.textPaints.textPaint.getFontMetrics();
                        // Line height is the font's full top-to-bottom extent, rounded to the
                        // nearest pixel. Example: 46.8 becomes 47.
                        lyricParams.textPaints.lineHeight = (int) (fontMetrics.bottom - fontMetrics.top + 0.5f);
                    } else {
                        // Without a text paint, the height is read from the second dimension
                        // resource instead.
                        lyricParams.textPaints.lineHeight = resource.getDimensionPixelSize(fontDims);
                    }

                    if (lyricParams.textPaints.highlightPaint != null) {
                        lyricParams.textPaints.highlightPaint.setTextSize(size);
                    }
                    if (lyricParams.textPaints.accentPaint != null) {
                        lyricParams.textPaints.accentPaint.setTextSize(size);
                    }

                    if (lyricParams.textPaints.outlinePaint != null) {
                        lyricParams.textPaints.outlinePaint.setTextSize(size);
                    }
                }
            }
        }

        public void setDefaultTipsText(String text) {
            defaultTips = text;
        }

        public void setSearchingTipsText(String text) {
            searchingTips = text;
        }

        public void setNoLyricTipsText(String text) {
            noLyricTips = text;
        }

        public void setDefaultOffsetY(int offset) {
            this.textOffset = offset;
        }

        public boolean hasTrans() {
            return !transLyric.isEmpty();
        }

        public boolean hasRoman() {
            return !romanLyric.isEmpty();
        }

        public void setFontSizes(int sizeTxt, int sizeTr) {
            lyricParams.textPaints.setTextSize(sizeTxt, sizeTxt);
            lyricParams.trPaints.setTextSize(sizeTr, sizeTr);
            // Multi-line mode lays out at the width minus the left padding on both sides.
            int width = getMeasuredWidth();
            if (!lyricParams.singleLine) {
                width -= (getLeftPadding() << 1);
            }
            layoutLines(width);
            scrollTo(0, 0);
            ((View) getParent()).scrollTo(0, 0);
            horizontalScroller.setFinalX(0);
            verticalScroller.setFinalY(0);
            invalidateView();
        }

        private void setTextColorsInternal(int colorTxt, int colorTxtTr, int colorTxtHi,
                int colorTxtHiTr) {
            // The accent paint takes the same color as the main highlight.
            lyricParams.textPaints.textPaint.setColor(colorTxt);
            lyricParams.textPaints.highlightPaint.setColor(colorTxtHi);
            lyricParams.textPaints.accentPaint.setColor(colorTxtHi);
            lyricParams.trPaints.setNormalColor(colorTxtTr);
            lyricParams.trPaints.setHighlightColor(colorTxtHiTr);
            invalidateView();
        }

        private void layoutLines(int width) {
            // Always lays out with CENTER, not the stored gravity.
            layoutLinesWithGravity(width, Gravity.CENTER);
        }

        private void layoutLinesWithGravity(int width, int gravity) {
            // Type 40 lists are treated as FakeLyric, and each line's lineType decides which paint
            // pitch and margins its rows use. The heights here must match the steps
            // drawMultiLineSentences takes.
            if (mainLyric.type == 40) {
                FakeLyric lyric = (FakeLyric) mainLyric;
                Logger.info(tag, "generateTotalHeights LYRIC_TYPE_FAKE");
                generateLayoutWithGravity(mainLyric, width, lyricParams.textPaints.textPaint,
                        lyricParams.trPaints.textPaint, gravity);
                totalHeight = 0;
                for (int i = 0; i < lyric.getSentenceCount(); i++) {
                    FakeLyricLine line = (FakeLyricLine) lyric.sentences.get(i);
                    if (line.lineType == 1) {
                        // Main rows use lineHeight plus trMargin each, minus one trMargin, plus
                        // sentenceMargin. Example: 2 rows, 40, 6 and 20 give 2*46-6+20 = 106.
                        int tempHeight = line.getLineCount()
                                * (lyricParams.textPaints.lineHeight + lyricParams.trMargin)
                                - lyricParams.trMargin + lyricParams.sentenceMargin;
                        totalHeight += tempHeight;
                    } else if (line.lineType == 2) {
                        // Type 2 lines add full translation row pitches and no sentence margin.
                        int tempHeight = line.getLineCount()
                                * (lyricParams.trPaints.lineHeight + lyricParams.trMargin);
                        totalHeight += tempHeight;
                    } else {
                        if (i < lyric.getSentenceCount() - 1
                                && ((FakeLyricLine) lyric.sentences.get(i + 1)).lineType == 0) {
                            // A line followed by another type 0 line gets only half of
                            // sentenceMargin plus trMargin. The compound += truncates the sum: 2
                            // rows, 30, 6 and 21 add 79.5.
                            double tempHeight = line.getLineCount()
                                    * (lyricParams.trPaints.lineHeight + lyricParams.trMargin)
                                    - lyricParams.trMargin
                                    + (lyricParams.sentenceMargin + lyricParams.trMargin) * 0.5;
                            totalHeight += tempHeight;
                        } else {
                            int tempHeight = line.getLineCount()
                                    * (lyricParams.trPaints.lineHeight + lyricParams.trMargin)
                                    - lyricParams.trMargin + lyricParams.sentenceMargin;
                            totalHeight += tempHeight;
                        }
                    }
                }
                // Fake lyrics carry no separate translation or roman, so those lists are emptied.
                transLyric.clearSentences();
                translationHeight = 3500;
                romanLyric.clearSentences();
                romanHeight = 3500;
            } else {
                generateLayoutWithGravity(mainLyric, width, lyricParams.textPaints.highlightPaint,
                        lyricParams.textPaints.textPaint, gravity);
                // Treats getTotalHeight() as a count of rows. Spacing goes only between rows of
                // the same sentence. Example: 10 sentences, 14 rows, lineHeight 40, margin 20 and
                // spacing 10 give 560+200+40 = 800.
                totalHeight = mainLyric.getTotalHeight() * lyricParams.textPaints.lineHeight
                        + mainLyric.getSentenceCount() * lyricParams.sentenceMargin
                        + (mainLyric.getTotalHeight() - mainLyric.getSentenceCount())
                        * lyricParams.textPaints.lineSpacing;
                if (hasTrans()) {
                    generateLayoutWithGravity(transLyric, width, lyricParams.trPaints.highlightPaint,
                            lyricParams.trPaints.textPaint, gravity);
                    // The translation height builds on the main total: each sentence adds
                    // trMargin, its rows, and the spacing between those rows.
                    translationHeight = totalHeight + transLyric.getSentenceCount()
                            * lyricParams.trMargin + transLyric.getTotalHeight()
                            * lyricParams.trPaints.lineHeight
                            + (transLyric.getTotalHeight() - transLyric.getSentenceCount())
                            * lyricParams.trPaints.lineSpacing;
                } else {
                    transLyric.clearSentences();
                    translationHeight = 3500;
                }
                if (hasRoman()) {
                    generateLayoutWithGravity(romanLyric, width, lyricParams.trPaints.highlightPaint,
                            lyricParams.trPaints.textPaint, gravity);
                    romanHeight = totalHeight + romanLyric.getSentenceCount()
                            * lyricParams.trMargin + romanLyric.getTotalHeight()
                            * lyricParams.trPaints.lineHeight
                            + (romanLyric.getTotalHeight() - romanLyric.getSentenceCount())
                            * lyricParams.trPaints.lineSpacing;
                } else {
                    romanLyric.clearSentences();
                    romanHeight = 3500;
                }
            }
        }

        public void setHighlightColorsInternal(int colorTxtHi, int colorTxtHiTr) {
            Logger.info(tag, " [setColorH] color " + colorTxtHi
                    + " colorTR " + colorTxtHiTr);
            lyricParams.textPaints.setHighlightColor(colorTxtHi);
            lyricParams.trPaints.setHighlightColor(colorTxtHiTr);
            invalidateView();
        }

        public void setNormalColorsInternal(int colorTxt, int colorTxtTr) {
            Logger.info(tag, " [setColor] color " + colorTxt + " colorTR "
                    + colorTxtTr);
            lyricParams.textPaints.setNormalColor(colorTxt);
            lyricParams.trPaints.setNormalColor(colorTxtTr);
            invalidateView();
        }

        public synchronized void setLyric(Lyric src, Lyric trans, Lyric roman,
                int stateValue) {
            Logger.info(tag, " [setLyric] ");
            if (viewWidth == 0 && offsetProvider != null) {
                // Before the first size change, width comes from offsetProvider.getColor() so tip
                // text has a width to use.
                viewWidth = offsetProvider.getColor();
            }
            try {
                if (src != null) {
                    // The state is stored before layout. setLyricState below applies it again and
                    // empties all lists unless it is 70, so a non-70 state discards the lyric just
                    // copied.
                    lyricState = stateValue;
                    int width = getMeasuredWidth();
                    if (!lyricParams.singleLine) {
                        width -= (getLeftPadding() << 1);
                    }
                    lyricWidth = width;
                    // A new instance of the same kind (FakeLyric or Lyric) is filled and swapped
                    // in, and the old one is then emptied.
                    Lyric newLyric = src instanceof FakeLyric ? new FakeLyric(0, 0,
                            new ArrayList<Sentence>()) : new Lyric(0, 0, new ArrayList<Sentence>());
                    newLyric.copyFrom(src);
                    Lyric oldLyric = mainLyric;
                    mainLyric = newLyric;
                    oldLyric.clearSentences();
                    mainLyric.copyFrom(src);
                    // A null or empty secondary lyric clears the list, so a stale translation from
                    // the previous song is not kept.
                    if (trans == null || trans.isEmpty()) {
                        transLyric.clearSentences();
                    } else {
                        transLyric.copyFrom(trans);
                    }
                    if (roman == null || roman.isEmpty()) {
                        romanLyric.clearSentences();
                    } else {
                        romanLyric.copyFrom(roman);
                    }

                    layoutLinesWithGravity(width, gravity);
                    // Types 30 and 40 are drawn from the top, so the next draw scrolls back to 0
                    // once.
                    if (mainLyric.type == 30
                            || mainLyric.type == 40) {
                        resetScroll = true;
                    } else {
                        resetScroll = false;
                    }
                    setLyricState(stateValue);
                } else {
                    Logger.error("loadLyric##alex", "[LyricView->setLyric]->lyric is null,STATE_LOAD_NONE");
                    // No source lyric means state 40 and all lists emptied. onDraw then shows
                    // noLyricTips.
                    setLyricState(40);

                    mainLyric.clearSentences();
                    transLyric.clearSentences();
                    romanLyric.clearSentences();
                }
                // In single-line translation mode, the outer view is shown only when translation
                // or roman is enabled, and hidden otherwise.
                if (lyricParams.singleLineTr) {
                    if (isTransEnabled()) {
                        messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_SHOW_VIEW);
                    } else if (isRomanEnabled()) {
                        messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_SHOW_VIEW);
                    } else {
                        messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_HIDE_VIEW);
                    }
                }
            } catch (Exception e) {
                // Any failure while copying or laying out leaves state 60 with empty lists rather
                // than partial data.
                setLyricState(60);
                mainLyric.clearSentences();
                transLyric.clearSentences();
                romanLyric.clearSentences();
            }
            // Sent on every path so the new state is measured and drawn.
            messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_REDRAW);
        }

        public void invalidateView() {
            // Posting instead of calling invalidate lets this run from any thread. MSG_REDRAW also
            // calls requestLayout.
            messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_REDRAW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            View parent = (View) getParent();
            // Width and height follow the parent and are forced EXACTLY, whatever this view's own
            // specs say.
            int width = parent.getMeasuredWidth();
            int height = parentHeight == 0 ? parent.getMeasuredHeight() : parentHeight;
            if (lyricState == 70) {
                int totalHeight = this.totalHeight;
                // Translation height has priority over roman, matching the draw order.
                if (isTransEnabled()) {
                    totalHeight = this.translationHeight;
                } else if (isRomanEnabled()) {
                    totalHeight = romanHeight;
                }
                // The content is given at least half the parent height.
                totalHeight = (totalHeight < height / 2) ? (height / 2) : totalHeight;
                if (lyricParams.singleLine) {
                    width -= (getLeftPadding() << 1);
                } else {
                    // Adding a full parent height lets both the first and the last line scroll to
                    // the middle. Example: parent 600 and content 800 give 1400.
                    height += totalHeight;
                }
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        public long currentPlayTime() {
            // Lyric time is now minus timeBase, minus the manual offset from offsetProvider, minus
            // the lyric's own extra offset.
            long correctTime = System.currentTimeMillis()
                    - timeBase
                    - (offsetProvider != null ? offsetProvider.getBaseSize() : 0)
                    - mainLyric.extra;
            if (playSpeed == 1) {
                return correctTime;
            } else {
                // Time is scaled around seekBase. Example: correctTime 10000, seekBase 4000 and
                // speed 1.5 give 6000*1.5+4000 = 13000.
                return (long) ((correctTime - seekBase) * playSpeed + seekBase);
            }
        }

        private void generateLayout(Lyric lrc, int width, Paint textPaint, Paint trPaint) {
            lrc.generateLines(textPaint, trPaint, width, lyricParams.singleLine);

        }

        private void generateLayoutWithGravity(Lyric lrc, int width, Paint textPaint,
                Paint trPaint, int gravity) {
            lrc.generateLinesWithGravity(textPaint, trPaint, width, lyricParams.singleLine, gravity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try {
                // With debug logging on, only displayedSecond is updated and nothing is drawn from
                // it.
                if (Logger.isDebugEnabled()) {
                    long now = currentPlayTime();
                    if (displayedSecond != (now / 1000)) {
                        displayedSecond = (now / 1000);
                    }
                }
                View parent = (View) getParent();
                // Recorded for onMeasure, which uses it once it is non-zero.
                this.parentHeight = parent.getMeasuredHeight();
                int midParent = parent.getMeasuredHeight() >> 1;
                int midSelf = getMeasuredHeight() >> 1;
                // topIn is the baseline that centres the first row. Example: middle 300,
                // lineHeight 40 and ascent -30 give 300-20+30 = 310.
                int topIn = (int) ((lyricParams.singleLine ? midParent : Math.min(midSelf, midParent))
                        - lyricParams.textPaints.lineHeight / 2 - lyricParams.textPaints.textPaint
                        .getFontMetrics().ascent);

                // States 20 and 50 show searchingTips, 70 draws sentences, 30, 40 and 60 show
                // noLyricTips, and every other state shows defaultTips.
                switch (lyricState) {
                    case 20:
                    case 50:
                        drawStaticText(parent, canvas, 0, topIn, searchingTips);
                        break;
                    case 70:
                        drawLyricSentences(parent, canvas, 0, topIn, midParent);

                        break;
                    case 30:
                    case 40:
                    case 60:
                        drawStaticText(parent, canvas, 0, topIn, noLyricTips);
                        break;
                    default:
                        drawStaticText(parent, canvas, 0, topIn, defaultTips);
                        break;
                }
            } catch (Exception e) {
                Logger.error(tag, e);
            }

        }

        public void drawStaticText(View parent, Canvas canvas, int x, int y, String resultStr) {
            // In single-line translation mode no tip text is drawn at all.
            if (lyricParams.singleLineTr) {
                return;
            }
            if (resultStr != null) {
                // Tips are drawn at the top, so scroll is reset, but not while the user is
                // touching.
                if (!touching) {
                    scrollTo(0, 0);
                    parent.scrollTo(0, 0);
                    horizontalScroller.setFinalX(0);
                    verticalScroller.setFinalY(0);
                }
                y -= textOffset;
                mainDrawer.drawText(canvas, lyricParams.textPaints.textPaint, resultStr, viewWidth, x, y,
                        lyricParams.strokeText);
            }
        }

        public void drawLyricSentences(View parent, Canvas canvas, int offsetX, int offsetY,
                int sY) {
            int currentY = offsetY;
            int currentX = offsetX;
            // A copy is taken because the Timer thread can clear the lists during a draw. Size and
            // index checks then apply to one fixed list.
            ArrayList<Sentence> sentences = new ArrayList<Sentence>(mainLyric.sentences);
            // In single-line translation mode the translation or roman sentences are drawn in
            // place of the main ones.
            if (lyricParams.singleLineTr) {
                if (isTransEnabled()) {
                    sentences = new ArrayList<Sentence>(transLyric.sentences);
                } else if (isRomanEnabled()) {
                    sentences = new ArrayList<Sentence>(romanLyric.sentences);
                }
            }
            int size = sentences.size();
            // The Timer thread can set -1 or an index past a shorter list, so the index is
            // clamped. An empty list gives -1 and the guard below skips drawing.
            currentIndex = currentIndex < 0 ? 0 : currentIndex;
            currentIndex = currentIndex >= size ? size - 1 : currentIndex;
            if (!sentences.isEmpty() && currentIndex >= 0 && currentIndex < size) {

                if (!lyricParams.singleLine) {
                    currentX += getLeftPadding();
                }
                int width = getMeasuredWidth();
                if (!lyricParams.singleLine) {
                    width -= (getLeftPadding() << 1);
                }
                // Lines are laid out again only when the usable width changed since the last
                // layout, and lyricWidth is updated first.
                if (width != lyricWidth) {
                    lyricWidth = width;
                    layoutLinesWithGravity(width, gravity);
                }

                if (lyricParams.singleLine) {
                    drawSingleLineSentences(parent, canvas, currentX, currentY, sY, sentences);
                } else {
                    drawMultiLineSentences(parent, canvas, currentX, currentY, sY, sentences);
                }
            }
            // The highlight is drawn even when no sentence was drawn. drawBackground itself
            // returns when no offsets are recorded.
            if (needToSelect && selectBgDrawableResId > 0 && selectFontSizeResId > 0) {
                drawBackground(canvas, pressOffset);
            }
        }

        private void drawSingleLineSentences(View parent, Canvas canvas, int offsetX,
                int offsetY, int sY, ArrayList<Sentence> sentences) {
            int currentY = offsetY;
            int currentX = offsetX;
            // With extraOffset 16 or 256, one row alternates between the current line and the
            // next, depending on whether currentIndex is even.
            boolean swapSingle = currentIndex % 2 == 0;
            for (int i = 0; i < sentences.size(); i++) {
                boolean isCurrent = i == currentIndex;
                Sentence line = sentences.get(i);
                if (lyricParams.extraOffset == 16
                        && !lyricParams.singleLineTr) {
                    // Mode 16: an even index draws the current line, and an odd index draws the
                    // following line in non-current style.
                    if ((swapSingle && isCurrent) || (!swapSingle && i == currentIndex + 1)) {
                        if (!currentText.equals(line.text) || seeking) {
                            if (seeking) {
                                seeking = false;
                            }
                            currentText = line.text;
                            xScrolling = false;
                            scrollTo(0, 0);
                            horizontalScroller.setFinalX(0);
                        }
                        if (isCurrent) {
                            // Type 20 current lines go to the karaoke renderer with the play time.
                            // Type 10 lines are drawn whole and may start a horizontal scroll.
                            if (mainLyric.type == 20) {
                                karaokeDrawer.drawLyricLine(line, canvas,
                                        lyricParams.textPaints, currentX, currentY, lyricWidth,
                                        currentPlayTime(), lyricParams.strokeText,
                                        lyricParams.singleLine);
                            } else if (mainLyric.type == 10) {
                                lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                        currentX, currentY, isCurrent,
                                        lyricParams.strokeText);
                                // Only the part wider than lyricWidth is scrolled, over the line's
                                // duration. Example: 900 px in 600 px scrolls 300 px over the
                                // line's ms.
                                int lineWidth = (int) lyricParams.textPaints.highlightPaint
                                        .measureText(line.text);
                                if (lineWidth > lyricWidth && !xScrolling) {
                                    xScrolling = true;
                                    smoothScrollX(lineWidth - lyricWidth, (int) line.duration);
                                }
                            } else {
                                mainDrawer.drawText(canvas, lyricParams.textPaints.textPaint,
                                        cannotDrawTips, viewWidth, currentX, currentY,
                                        lyricParams.strokeText);
                            }
                        } else {
                            if (mainLyric.type == 20
                                    || mainLyric.type == 10) {
                                lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                        currentX, currentY, isCurrent,
                                        lyricParams.strokeText);
                            } else {
                                mainDrawer.drawText(canvas, lyricParams.textPaints.textPaint,
                                        cannotDrawTips, viewWidth, currentX, currentY,
                                        lyricParams.strokeText);
                            }
                        }
                    }
                } else if (lyricParams.extraOffset == 256 && !lyricParams.singleLineTr) {
                    // Mode 256 reverses the parity of mode 16: an odd index draws the current
                    // line.
                    if ((!swapSingle && isCurrent) || (swapSingle && i == currentIndex + 1)) {
                        if (!currentText.equals(line.text) || seeking) {
                            if (seeking) {
                                seeking = false;
                            }
                            currentText = line.text;
                            xScrolling = false;
                            scrollTo(0, 0);
                            horizontalScroller.setFinalX(0);
                        }
                        if (isCurrent) {
                            if (mainLyric.type == 20) {
                                karaokeDrawer.drawLyricLine(line, canvas,
                                        lyricParams.textPaints, currentX, currentY, lyricWidth,
                                        currentPlayTime(), lyricParams.strokeText,
                                        lyricParams.singleLine);
                            } else if (mainLyric.type == 10) {
                                lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                        currentX, currentY, isCurrent,
                                        lyricParams.strokeText);
                                int lineWidth = (int) lyricParams.textPaints.highlightPaint
                                        .measureText(line.text);
                                if (lineWidth > lyricWidth && !xScrolling) {
                                    xScrolling = true;
                                    smoothScrollX(lineWidth - lyricWidth, (int) line.duration);
                                }
                            }
                        } else {
                            if (mainLyric.type == 20
                                    || mainLyric.type == 10) {
                                lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                        currentX, currentY, isCurrent,
                                        lyricParams.strokeText);
                            }
                        }
                    }
                } else {
                    // In any other mode only the current line is drawn, and any scroll state from
                    // the previous line is reset first.
                    if (isCurrent) {
                        if (!currentText.equals(line.text) || seeking) {
                            if (seeking) {
                                seeking = false;
                            }
                            currentText = line.text;
                            xScrolling = false;
                            scrollTo(0, 0);
                            horizontalScroller.setFinalX(0);
                        }

                        // In single-line translation mode, translation draws static text that may
                        // scroll, while roman draws with timing.
                        if (lyricParams.singleLineTr) {
                            if (isTransEnabled()) {
                                lrcDrawer.drawTransSentence(line, canvas, lyricParams.trPaints,
                                        currentX, currentY, false, lyricParams.strokeText);
                                int transWidth = (int) lyricParams.textPaints.highlightPaint
                                        .measureText(line.text);
                                if (transWidth > lyricWidth && !xScrolling) {
                                    xScrolling = true;
                                    smoothScrollX(transWidth - lyricWidth, (int) line.duration);
                                }
                            } else if (isRomanEnabled()) {
                                transDrawer.drawTimedSentence(line, canvas, lyricParams.trPaints,
                                        currentX, currentY, lyricWidth,
                                        currentPlayTime(), lyricParams.strokeText,
                                        lyricParams.singleLine);
                            }
                        } else {
                            if (mainLyric.type == 20) {
                                karaokeDrawer.drawLyricLine(line, canvas,
                                        lyricParams.textPaints, currentX, currentY, lyricWidth,
                                        currentPlayTime(), lyricParams.strokeText,
                                        lyricParams.singleLine);
                            } else if (mainLyric.type == 10) {
                                lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                        currentX, currentY, isCurrent,
                                        lyricParams.strokeText);
                                int lineWidth = (int) lyricParams.textPaints.highlightPaint
                                        .measureText(line.text);
                                if (lineWidth > lyricWidth && !xScrolling) {
                                    xScrolling = true;
                                    smoothScrollX(lineWidth - lyricWidth, (int) line.duration);
                                }
                            } else {
                                mainDrawer.drawText(canvas, lyricParams.textPaints.textPaint,
                                        cannotDrawTips, viewWidth, currentX, currentY,
                                        lyricParams.strokeText);
                            }
                        }
                    }
                }

            }
        }

        /**
         * Draws every sentence at a running baseline and records each baseline in lineOffsets. For
         * the current line it calls onLineChanged with the scrollY that centres it.
         */
        private void drawMultiLineSentences(View parent, Canvas canvas, int offsetX, int offsetY,
                int sY, ArrayList<Sentence> sentences) {
            int currentY = offsetY;
            // offset is one row pitch, used by type 30.
            int offset = lyricParams.textPaints.lineHeight + lyricParams.textPaints.lineSpacing;
            int ascent = (int) lyricParams.textPaints.textPaint.getFontMetrics().ascent;
            // Type 40 draws every line only while scrolling is enabled, stepping by the same
            // heights layoutLinesWithGravity summed. Otherwise cannotDrawTips is shown.
            if (mainLyric.type == 40) {
                if (scrollEnabled) {
                    for (int i = 0; i < sentences.size(); i++) {
                        FakeLyricLine line = (FakeLyricLine) sentences.get(i);
                        if (line.lineType == 1) {
                            lrcDrawer.drawSentenceWithPaint(sentences.get(i), canvas, lyricParams.textPaints.textPaint,
                                    offsetX, currentY, lyricParams.textPaints.lineHeight
                                            + lyricParams.trMargin, false,
                                    lyricParams.strokeText);
                            int newOffset = line.getLineCount()
                                    * (lyricParams.textPaints.lineHeight + lyricParams.trMargin)
                                    - lyricParams.trMargin + lyricParams.sentenceMargin;
                            currentY += newOffset;
                        } else if (line.lineType == 2) {
                            lrcDrawer.drawSentenceWithPaint(sentences.get(i), canvas, lyricParams.trPaints.textPaint,
                                    offsetX, currentY, lyricParams.trPaints.lineHeight
                                            + lyricParams.trMargin, false,
                                    lyricParams.strokeText);
                            int newOffset = line.getLineCount()
                                    * (lyricParams.trPaints.lineHeight + lyricParams.trMargin);
                            currentY += newOffset;
                        } else {
                            lrcDrawer.drawSentenceWithPaint(sentences.get(i), canvas, lyricParams.trPaints.textPaint,
                                    offsetX, currentY, lyricParams.trPaints.lineHeight
                                            + lyricParams.trMargin, false,
                                    lyricParams.strokeText);
                            if (i < sentences.size() - 1
                                    && ((FakeLyricLine) sentences.get(i + 1)).lineType == 0) {
                                double newOffset = line.getLineCount()
                                        * (lyricParams.trPaints.lineHeight + lyricParams.trMargin)
                                        - lyricParams.trMargin
                                        + (lyricParams.sentenceMargin + lyricParams.trMargin)
                                        * 0.5;
                                currentY += newOffset;
                            } else {
                                int newOffset = line.getLineCount()
                                        * (lyricParams.trPaints.lineHeight + lyricParams.trMargin)
                                        - lyricParams.trMargin + lyricParams.sentenceMargin;
                                currentY += newOffset;
                            }
                        }
                    }
                } else {
                    if (resetScroll) {
                        scrollTo(0, 0);
                        verticalScroller.setFinalY(0);
                        resetScroll = false;
                    }
                    mainDrawer.drawText(canvas, lyricParams.textPaints.textPaint, cannotDrawTips, viewWidth,
                            offsetX - getLeftPadding(), currentY, lyricParams.strokeText);
                }
            } else if (sentences.size() == 1) {
                // A single sentence has no current index to compare, so it is drawn plain and
                // centred.
                lrcDrawer.drawSentence(sentences.get(0), canvas, lyricParams.textPaints, offsetX, currentY,
                        false, lyricParams.strokeText);
                // The target scrollY is the baseline minus the distance from the viewport top to a
                // centred line top, plus the ascent. Example: 310-(300-20)-30 = 0, so the first
                // line needs no scroll.
                onLineChanged(currentY - (sY - lyricParams.textPaints.lineHeight / 2) + ascent);
            } else {
                // Translation and roman pair each main sentence with the entry at the same index,
                // drawing only the main sentence when the list is shorter.
                if (isTransEnabled()) {
                    ArrayList<Sentence> subLines = new ArrayList<Sentence>(transLyric.sentences);
                    for (int i = 0; i < sentences.size(); i++) {
                        boolean isCurrent = i == currentIndex;
                        Sentence firstLine = sentences.get(i);
                        Sentence secondLine = null;
                        if (i < subLines.size()) {
                            secondLine = subLines.get(i);
                        }
                        lineOffsets.put(i, currentY);
                        transDrawer.drawSentencePair(firstLine, mainLyric.type == 20,
                                secondLine, false, canvas, lyricParams.textPaints,
                                lyricParams.trPaints, lyricParams.trMargin, offsetX,
                                currentY, lyricWidth, currentPlayTime(), isCurrent,
                                lyricParams.strokeText,
                                lyricParams.singleLine);
                        if (isCurrent) {
                            if (scrollEnabled) {
                                onLineChanged(currentY - (sY - lyricParams.textPaints.lineHeight / 2) + ascent);
                            } else {
                                // With scrolling disabled, the current line's top is aligned with
                                // the viewport top instead of the middle.
                                onLineChanged(currentY + ascent);
                            }
                        }

                        // The next baseline skips the main rows and spacing, then trMargin and the
                        // secondary rows and spacing, then sentenceMargin.
                        if (secondLine != null) {
                            currentY += firstLine.getLineCount() * lyricParams.textPaints.lineHeight
                                    + (firstLine.getLineCount() - 1)
                                    * lyricParams.textPaints.lineSpacing
                                    + lyricParams.trMargin
                                    + secondLine.getLineCount() * lyricParams.trPaints.lineHeight
                                    + (secondLine.getLineCount() - 1)
                                    * lyricParams.trPaints.lineSpacing
                                    + lyricParams.sentenceMargin;
                        } else {
                            currentY += firstLine.getLineCount() * lyricParams.textPaints.lineHeight
                                    + (firstLine.getLineCount() - 1)
                                    * lyricParams.textPaints.lineSpacing
                                    + lyricParams.sentenceMargin;
                        }
                    }
                } else if (isRomanEnabled()) {
                    ArrayList<Sentence> subLines = new ArrayList<Sentence>(romanLyric.sentences);
                    for (int i = 0; i < sentences.size(); i++) {
                        boolean isCurrent = i == currentIndex;
                        Sentence firstLine = sentences.get(i);
                        Sentence secondLine = null;
                        if (i < subLines.size()) {
                            secondLine = subLines.get(i);
                        }
                        lineOffsets.put(i, currentY);
                        transDrawer.drawSentencePair(firstLine, mainLyric.type == 20,
                                secondLine, true, canvas, lyricParams.textPaints,
                                lyricParams.trPaints, lyricParams.trMargin, offsetX,
                                currentY, lyricWidth, currentPlayTime(), isCurrent,
                                lyricParams.strokeText,
                                lyricParams.singleLine);
                        if (isCurrent) {
                            if (scrollEnabled) {
                                onLineChanged(currentY - (sY - lyricParams.textPaints.lineHeight / 2) + ascent);
                            } else {
                                onLineChanged(currentY + ascent);
                            }
                        }

                        if (secondLine != null) {
                            currentY += firstLine.getLineCount() * lyricParams.textPaints.lineHeight
                                    + (firstLine.getLineCount() - 1)
                                    * lyricParams.textPaints.lineSpacing
                                    + lyricParams.trMargin
                                    + secondLine.getLineCount() * lyricParams.trPaints.lineHeight
                                    + (secondLine.getLineCount() - 1)
                                    * lyricParams.trPaints.lineSpacing
                                    + lyricParams.sentenceMargin;
                        } else {
                            currentY += firstLine.getLineCount() * lyricParams.textPaints.lineHeight
                                    + (firstLine.getLineCount() - 1)
                                    * lyricParams.textPaints.lineSpacing
                                    + lyricParams.sentenceMargin;
                        }
                    }
                } else if (mainLyric.type == 20) {
                    // Type 20 uses the karaoke renderer only for the current line. The others are
                    // drawn plain.
                    for (int i = 0; i < sentences.size(); i++) {
                        boolean isCurrent = i == currentIndex;
                        Sentence line = sentences.get(i);

                        lineOffsets.put(i, currentY);
                        if (isCurrent) {
                            karaokeDrawer.drawLyricLine(line, canvas,
                                    lyricParams.textPaints, offsetX, currentY, lyricWidth,
                                    currentPlayTime(), lyricParams.strokeText,
                                    lyricParams.singleLine);
                        } else {
                            lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                    offsetX, currentY, isCurrent,
                                    lyricParams.strokeText);
                        }

                        if (isCurrent) {
                            onLineChanged(currentY - (sY - lyricParams.textPaints.lineHeight / 2) + ascent);
                        }
                        // Step: rows*lineHeight + (rows-1)*spacing + sentenceMargin. Example: 2
                        // rows, 40, 10 and 20 give 110.
                        currentY += line.getLineCount() * lyricParams.textPaints.lineHeight
                                + (line.getLineCount() - 1)
                                * lyricParams.textPaints.lineSpacing + lyricParams.sentenceMargin;
                    }

                } else if (mainLyric.type == 10) {
                    for (int i = 0; i < sentences.size(); i++) {
                        boolean isCurrent = i == currentIndex;
                        Sentence line = sentences.get(i);
                        lineOffsets.put(i, currentY);
                        lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints, offsetX,
                                currentY, isCurrent, lyricParams.strokeText);
                        if (isCurrent) {
                            onLineChanged(currentY - (sY - lyricParams.textPaints.lineHeight / 2) + ascent);
                        }
                        currentY += line.getLineCount() * lyricParams.textPaints.lineHeight
                                + (line.getLineCount() - 1)
                                * lyricParams.textPaints.lineSpacing + lyricParams.sentenceMargin;
                    }
                } else if (mainLyric.type == 30) {
                    // Type 30 has no current line, so lines are drawn plain and stepped by a full
                    // pitch per row.
                    if (scrollEnabled) {
                        for (int i = 0; i < sentences.size(); i++) {
                            Sentence line = sentences.get(i);
                            lineOffsets.put(i, currentY);
                            lrcDrawer.drawSentence(line, canvas, lyricParams.textPaints,
                                    offsetX, currentY, false, lyricParams.strokeText);
                            // The scroll reset happens once, on the first sentence of the first
                            // draw after setLyric.
                            if (i == 0 && resetScroll) {
                                parent.scrollTo(0, 0);
                                verticalScroller.setFinalY(0);
                                resetScroll = false;
                            }
                            currentY += line.getLineCount() * offset;
                        }
                    } else {
                        if (resetScroll) {
                            scrollTo(0, 0);
                            verticalScroller.setFinalY(0);
                            resetScroll = false;
                        }
                        mainDrawer.drawText(canvas, lyricParams.textPaints.textPaint,
                                cannotDrawTips, viewWidth, offsetX - getLeftPadding(),
                                currentY, lyricParams.strokeText);

                    }
                }
            }
        }

        private long getLineTime(int pointPosition) {
            // Uses offsets from the last multi-line draw, so before one it returns 0.
            int index = findLineIndex(pointPosition);
            if (index < 0 || mainLyric == null || mainLyric.sentences == null
                    || mainLyric.sentences.size() <= index) {
                return 0;
            }
            return mainLyric.sentences.get(index).startTime;
        }

        public void stopTimerMessage() {
            messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_STOP_TIMER);
        }

        public void startTimerMessage() {
            messageHandler.sendEmptyMessage(LyricTimerHandler.MSG_START_TIMER);
        }

        public void setLyricState(int state) {
            lyricState = state;
            // Only state 70 keeps sentences. Every other state empties the main, translation and
            // roman lists.
            if (lyricState != 70) {
                mainLyric.clearSentences();
                transLyric.clearSentences();
                romanLyric.clearSentences();
            }
            invalidateView();
        }

        /**
         * Finds the last sentence whose start is at or before currentTime, searching forward or
         * backward from the hint. Null entries are skipped.
         */
        private int findIndexByTime(int currentIndex, CopyOnWriteArrayList<Sentence> sentences,
                long currentTime) {
            if (sentences == null) {
                return 0;
            }
            // Example: starts 0, 5000, 9000 and 12000 with hint 1 and time 10000 scan forward
            // until 12000 and return 2.
            if (currentIndex >= 0 && currentIndex < sentences.size()) {
                if (sentences.get(currentIndex) != null) {
                    final long currentLineTime = sentences.get(currentIndex).startTime;
                    if (currentLineTime != currentTime) {
                        if (currentLineTime < currentTime) {
                            final int size = sentences.size() - 1;
                            for (int i = currentIndex; i < sentences.size(); i++) {
                                if (sentences.get(i) != null) {
                                    final long nextTime = sentences.get(i).startTime;
                                    if (nextTime == currentTime) {
                                        return i;
                                    } else if (nextTime > currentTime) {
                                        return i - 1;
                                    }
                                }
                            }
                            // A time past every start returns the last index.
                            return size;
                        } else {
                            // A time before the hint's start scans backward. Example: hint 3 and
                            // time 6000 return 1, since 5000 is at or before 6000.
                            for (int i = currentIndex; i >= 0; i--) {
                                if (sentences.get(i) != null) {
                                    final long nextTime = sentences.get(i).startTime;
                                    if (nextTime <= currentTime) {
                                        return i;
                                    }
                                }
                            }
                            return 0;
                        }
                    }
                } else {
                    return 0;
                }
            } else {
                // A hint out of range scans from 0. A time before the first start returns -1,
                // which drawLyricSentences clamps to 0.
                for (int i = 0; i < sentences.size(); i++) {
                    if (sentences.get(i) != null) {
                        final long nextTime = sentences.get(i).startTime;
                        if (currentTime == nextTime) {
                            return i;
                        } else if (currentTime < nextTime) {
                            return i - 1;
                        }
                    }
                }
                return 0;
            }
            // A time exactly equal to the hint's start keeps the hint.
            return currentIndex;
        }

        protected void seekTo(long newPosition) {

            if (mainLyric == null) {
                Logger.error(tag, " [seek] lyric null return.");
                return;
            }
            seeking = true;
            // Sets the base so currentPlayTime returns newPosition minus offsets at this moment,
            // at speed 1. Example: now 50000 and position 12000 give timeBase 38000.
            timeBase = System.currentTimeMillis() - newPosition;
            long manualOffset = offsetProvider != null ? offsetProvider.getBaseSize() : 0;
            Logger.info(tag, "start [seek] position:" + newPosition + " mDifference:"
                            + timeBase + " manualOffset:" + manualOffset
                            + " mLyricOffset:" + mainLyric.extra);
            // The same offsets as currentPlayTime are subtracted so the index matches what the
            // next tick computes.
            long lyricPosition = newPosition - manualOffset - mainLyric.extra;
            if (mainLyric.type != 30) {
                currentIndex = findIndexByTime(currentIndex, mainLyric.sentences, lyricPosition);
            }
            invalidateView();
            Logger.info(tag, "end [seek] position " + newPosition);

        }

        protected void setPlaybackSpeed(long fromPosition, float ratio) {
            if (ratio <= 0) {
                return;
            }
            playSpeed = ratio;
            // currentPlayTime pivots the scaling on seekBase.
            seekBase = fromPosition;
        }

        public void adjustTimeBase(long delta) {
            // Accumulates, so repeated calls add up.
            timeBase += delta;
        }

        private int findLineIndex(int pointer) {
            if (mainLyric == null || mainLyric.sentences == null
                    || mainLyric.sentences.size() == 0) {
                return -1;
            }
            int high = mainLyric.sentences.size() - 1;
            int low = 0;
            // Needs an offset recorded for every sentence, meaning a multi-line draw of the whole
            // list, or it returns -1.
            if (lineOffsets.size() < high + 1) {
                return -1;
            }
            try {
                // Offsets ascend with index, so the binary search narrows to an adjacent pair.
                // Example: 310, 370, 430 and 490 with y 445 end at indexes 2 and 3.
                while (low < high - 1) {
                    int middle = (high + low) / 2;
                    if (pointer >= lineOffsets.get(middle)) {
                        low = middle;
                    } else {
                        high = middle;
                    }
                }
                int delta1 = pointer - lineOffsets.get(low);
                int delta2 = lineOffsets.get(high) - pointer;
                // The nearer of the two wins, and a tie goes to high. For 445 the distances are 15
                // and 45, so 2.
                return (Math.abs(delta1) < Math.abs(delta2)) ? low : high;
            } catch (Exception e) {
                // A missing key makes unboxing throw, and that case returns 0.
                return 0;
            }

        }

        public void drawBackground(Canvas canvas, int pointY) {
            if (lineOffsets.size() == 0 || mainLyric.sentences == null
                    || mainLyric.sentences.size() == 0) {
                return;
            }
            int index1 = 0;
            int index2 = mainLyric.sentences.size() - 1;
            // Same adjacent-pair search as findLineIndex, bounded by the main sentence count.
            while (index1 < index2 - 1) {
                int middle = (index2 + index1) / 2;
                if (pointY >= lineOffsets.get(middle)) {
                    index1 = middle;
                } else {
                    index2 = middle;
                }
            }
            // The resource is read as a dimension and used as the gap above the line's baseline
            // where the highlight starts.
            int gap = (int) context.getResources().getDimension(selectFontSizeResId);
            int topPosition;
            if (pointY - lineOffsets.get(index1) < lineOffsets.get(index2) - pointY) {
                topPosition = lineOffsets.get(index1) - gap;
            } else {
                topPosition = lineOffsets.get(index2) - gap;
            }
            int selectIndex;
            if (pointY - lineOffsets.get(index1) < lineOffsets.get(index2) - pointY) {
                selectIndex = index1;
            } else {
                selectIndex = index2;
            }
            int height;
            // The last line's highlight reaches the bottom of the view. Others end one line
            // spacing before the next sentence's baseline.
            if (selectIndex == lineOffsets.size() - 1) {
                height = getHeight() - lineOffsets.get(selectIndex) + gap;
            } else {
                height = lineOffsets.get(selectIndex + 1) - lineOffsets.get(selectIndex)
                        - lyricParams.textPaints.lineSpacing;
            }
            // With a secondary line under each sentence, the height is reduced by one main row
            // pitch.
            if (isRomanEnabled() || isTransEnabled()) {
                height -= (lyricParams.textPaints.lineSpacing + lyricParams.textPaints.lineHeight);
            }
            try {
                if (selectDrawable == null)
                    selectDrawable = context.getResources().getDrawable(selectBgDrawableResId);
                // The rectangle is inset 30 px from both sides of the view's width.
                tmpRect.set(30, topPosition, getRight() - 30, height
                        + topPosition);
                selectDrawable.setBounds(tmpRect);
                selectDrawable.draw(canvas);
            } catch (Exception e) {
                Logger.error(tag, e);
            }

        }
    }
}
