/*
 * A ScrollView that lets the user mark a span of lyrics by dragging two bars over a
 * SimpleLyricView, passing the bar centres (in content coordinates) to the lyric view as the
 * selection. A touch down on a bar sets dragState, and onTouchEvent then sends later moves to
 * dragBar. dragBar places the bar under the finger, clamps both bars against the limits computed
 * in onMeasure, and may switch to an auto-scroll state when the bar reaches a viewport edge. While
 * auto-scrolling, a constant-speed Scroller drives computeScroll, which moves the content and the
 * bar together each frame. On release, stopScrolling snaps both bars to the selected line gaps
 * reported by the lyric view.
 */
package com.bribetro.ui.lyricselector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.bribetro.LyricR;
import com.bribetro.log.Logger;

/**
 * 歌词选择器，可拖拽
 */
public class LyricSelectorView extends ScrollView {

    private final static String TAG = "LyricSelectorView";

    protected SimpleLyricView lyricView;
    /**
     * Both bars are positioned only through their RelativeLayout top margins, in content
     * coordinates; several paths rewrite these margins, and all of them finish through updateBars.
     */
    protected ViewGroup startBar;
    protected ViewGroup endBar;

    // 0 正常 1 开始bar拖动 , 2 上滚动 3 下滚动 ， 4 结束bar拖动 ，5 上滚动 , 6 下滚动
    protected int dragState = STATE_IDLE;
    /**
     * Each bar has one manual drag state and two auto-scroll states; updateDragState moves between
     * them, and touch release or cancel returns to STATE_IDLE.
     */
    protected final static int STATE_IDLE = 0;
    protected final static int STATE_START_BAR_DRAG = 1;
    protected final static int STATE_START_BAR_AUTO_UP = 2;
    protected final static int STATE_START_BAR_AUTO_DOWN = 3;
    protected final static int STATE_END_BAR_DRAG = 4;
    protected final static int STATE_END_BAR_AUTO_UP = 5;
    protected final static int STATE_END_BAR_AUTO_DOWN = 6;

    // Y 轴滚动控制的辅助对象
    protected Scroller scroller;

    /**
     * Offset added into every limit in onMeasure; at 0 the limits reduce to plain bar heights.
     */
    private final int zero = 0;

    // 拖动条拖动的边界限制
    private int[][] limits = new int[3][2];

    /**
     * Set once in onMeasure to half the bar height, rounded up, when the bar first has a height;
     * the lyric padding is then kept at least this large. It is still 0 while initView runs.
     */
    private int minPaddingTop = 0;
    private int minPaddingBottom = 0;

    @SuppressLint("ClickableViewAccessibility")
    public LyricSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Builds the child tree and applies the style attributes; the rest of the class dereferences
     * lyricView and both bars without checks, so this must succeed first.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, then added with explicit MATCH_PARENT params so the
        // container fills the ScrollView.
        View container = inflater.inflate(LyricR.Layout.lyric_selector_container, this, false);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1);
        addView(container, containerLayoutParams);
        lyricView = (SimpleLyricView) findViewById(LyricR.Id.lyric_selector_lyric);
        startBar = (ViewGroup) findViewById(LyricR.Id.lyric_selector_start_bar);
        endBar = (ViewGroup) findViewById(LyricR.Id.lyric_selector_end_bar);
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only ACTION_DOWN on a bar starts a drag, and the bar that was touched
                        // picks the start family or the end family of states.
                        if (v == startBar) {
                            dragState = STATE_START_BAR_DRAG;
                        } else if (v == endBar) {
                            dragState = STATE_END_BAR_DRAG;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragState = STATE_IDLE;
                        break;
                }
                // Returning false leaves the event unconsumed, so it still reaches this
                // ScrollView, whose onTouchEvent performs the actual drag.
                return false;
            }
        };
        startBar.setOnTouchListener(touchListener);
        endBar.setOnTouchListener(touchListener);

        scroller = new Scroller(context, new LinearInterpolator());

        // 解析属性
        MarginLayoutParams lp = (MarginLayoutParams) lyricView.getLayoutParams();
        TypedArray ta = context.obtainStyledAttributes(attrs, LyricR.Styleable.LyricSelector, 0, 0);
        int lyricPaddingTop = ta.getDimensionPixelSize(
                LyricR.Styleable.LyricSelector_lyric_padding_top, 0);
        int lyricPaddingLeft = ta.getDimensionPixelSize(
                LyricR.Styleable.LyricSelector_lyric_padding_left, 0);
        int lyricPaddingRight = ta.getDimensionPixelSize(
                LyricR.Styleable.LyricSelector_lyric_padding_right, 0);
        int lyricPaddingBottom = ta.getDimensionPixelSize(
                LyricR.Styleable.LyricSelector_lyric_padding_bottom, 0);

        // lp is the lyric view's own params object, so these margins take effect on its next
        // layout. Top and bottom, by contrast, become padding inside the lyric view.
        lp.leftMargin = lyricPaddingLeft;
        lp.rightMargin = lyricPaddingRight;
        // minPaddingTop and minPaddingBottom are still 0 here, so this only raises negative
        // attribute values to 0.
        lyricView.setLyricPaddingTop(lyricPaddingTop <= minPaddingTop ? minPaddingTop
                : lyricPaddingTop);
        lyricView.setLyricPaddingBottom(lyricPaddingBottom <= minPaddingBottom ? minPaddingBottom
                : lyricPaddingBottom);

        // Recycled after the last attribute read, as TypedArray requires.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Limits are computed after super.onMeasure so they use current measured heights. Example:
        // lyric 2000, both bars 40 gives a start bar range of [0,1920], an end bar range of
        // [40,1960] and a minimum gap of 40.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算不同状态约束条件
        // 开始bar下限
        limits[0][0] = zero;

        // 开始bar上限
        limits[0][1] = (lyricView.getMeasuredHeight() - zero - startBar.getMeasuredHeight()
                - endBar.getMeasuredHeight());

        // 结束bar下限
        limits[1][0] = zero + startBar.getMeasuredHeight();
        // 结束bar上限
        limits[1][1] = (lyricView.getMeasuredHeight() - endBar.getMeasuredHeight());

        // 两个bar之间的最小间距
        limits[2][0] = startBar.getMeasuredHeight() + zero;

        // Runs only until the bar has a height. Example: a bar 41 high gives ceil(20.5) = 21, so a
        // bar at margin 0 has its centre inside the padding.
        if (minPaddingTop <= 0 && startBar.getMeasuredHeight() > 0) {
            minPaddingTop = (int) Math.ceil(startBar.getMeasuredHeight() / 2.0);
            // The padding is only raised, never lowered, so a larger attribute value is kept.
            if (lyricView.getLyricPaddingTop() < minPaddingTop) {
                lyricView.setLyricPaddingTop(minPaddingTop);
            }
        }

        if (minPaddingBottom <= 0 && endBar.getMeasuredHeight() > 0) {
            minPaddingBottom = (int) Math.ceil(endBar.getMeasuredHeight() / 2.0);
            if (lyricView.getLyricPaddingBottom() < minPaddingBottom) {
                lyricView.setLyricPaddingBottom(minPaddingBottom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // On release or cancel during a drag, the state resets and the bars snap to line gaps
        // through stopScrolling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragState != STATE_IDLE) {
                dragState = STATE_IDLE;
                stopScrolling();
            }
        }
        // ACTION_DOWN always goes to super, even though the bar listener has just set a drag
        // state, so the ScrollView still sees the start of the gesture.
        if (dragState == STATE_IDLE || event.getAction() == MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        } else {
            dragBar(dragState, event);
            // Consuming the moves here keeps the ScrollView from scrolling the content while a bar
            // is dragged.
            return true;
        }
    }

    /**
     * 拖拽bar
     */
    protected void dragBar(int barType, MotionEvent event) {
        // The bar is placed so its centre sits under the finger. Example: touch y 300, scrollY 200
        // and bar height 40 give a topMargin of 480.
        if(isTouchBlocked(barType, event)) {
            return;
        }
        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();

        if(barType == STATE_START_BAR_DRAG || barType == STATE_START_BAR_AUTO_UP || barType == STATE_START_BAR_AUTO_DOWN) {
            startParams.topMargin = (int) (event.getY() + getScrollY() - startBar.getHeight() / 2.0);
        } else if(barType == STATE_END_BAR_DRAG || barType == STATE_END_BAR_AUTO_UP || barType == STATE_END_BAR_AUTO_DOWN) {
            endParams.topMargin = (int) (event.getY() + getScrollY() - endBar.getHeight() / 2.0);
        }

        // Clamping runs before the state check, so updateDragState sees the clamped margins rather
        // than the raw finger position.
        updateBars(startParams, endParams, barType);
        handleAutoScroll(startParams, endParams, barType);
    }

    /**
     * During auto-scroll, moves within one bar height of the edge being scrolled toward are
     * ignored. This keeps a finger parked at the edge from overwriting the margin that
     * computeScroll sets. event.getY() is relative to the viewport.
     */
    private boolean isTouchBlocked(int barType, MotionEvent event) {
        switch (barType) {
            case STATE_START_BAR_AUTO_UP:
                if (event.getY() < startBar.getMeasuredHeight()) {
                    return true;
                }
                break;
            case STATE_START_BAR_AUTO_DOWN:
                if (event.getY() > getMeasuredHeight() - startBar.getMeasuredHeight()) {
                    return true;
                }
                break;
            case STATE_END_BAR_AUTO_UP:
                if (event.getY() < endBar.getMeasuredHeight()) {
                    return true;
                }
                break;
            case STATE_END_BAR_AUTO_DOWN:
                if (event.getY() > getMeasuredHeight() - endBar.getMeasuredHeight()) {
                    return true;
                }
                break;
        }
        return false;
    }

    private void handleAutoScroll(RelativeLayout.LayoutParams startParams, RelativeLayout.LayoutParams endParams, int barType) {
        // Nothing happens unless updateDragState actually changed the state.
        if (!updateDragState(startParams, endParams, barType)) {
            return;
        }

        // 如果已经结束，则操作需要滚动的bar 设置滚动的速度
        if (scroller.isFinished()) {
            // A fresh auto-scroll starts only when no scroll is already running.
            switch (dragState) {
                case STATE_START_BAR_AUTO_UP:
                case STATE_END_BAR_AUTO_UP:
                    Logger.debug(TAG, "STATE_START_BAR_AUTO_UP");
                    // Integer.MAX_VALUE pixels over Integer.MAX_VALUE ms with a linear
                    // interpolator is 1 px per ms. The scroll never ends on its own; computeScroll
                    // stops it at the content edge.
                    scroller.startScroll(0, getScrollY(), 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                    break;

                case STATE_START_BAR_AUTO_DOWN:
                case STATE_END_BAR_AUTO_DOWN:
                    Logger.debug(TAG, "STATE_START_BAR_AUTO_DOWN");
                    scroller.startScroll(0, getScrollY(), 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                    break;
            }

        } else {
            // 如果正在滚动，则恢复至正常的拖动
            if (!scroller.isFinished()) {
                // When the bar returns inside the viewport and the state falls back to manual
                // drag, the running scroll is cancelled and the bars snap to line gaps.
                if (dragState == STATE_START_BAR_DRAG || dragState == STATE_END_BAR_DRAG) {
                    stopScrolling();
                }
            }
        }
    }

    // 根据当前bar的位置判断下一个状态
    private boolean updateDragState(RelativeLayout.LayoutParams startParams, RelativeLayout.LayoutParams endParams, int barType) {
        // Returns true only on a state change. Auto states are entered when the bar crosses a
        // viewport edge while content remains beyond that edge. They are left when the bar comes
        // back inside.
        switch (barType) {
            case STATE_START_BAR_DRAG:
                // Auto-scrolling up needs the bar top at or above the viewport top, and the
                // content not already at scrollY 0.
                if (startParams.topMargin <= getScrollY() && getScrollY() > 0) {
                    // 上滑
                    dragState = STATE_START_BAR_AUTO_UP;
                    return true;
                } else if (startParams.topMargin > getMeasuredHeight() + getScrollY()
                        - startBar.getMeasuredHeight()
                        && lyricView.getMeasuredHeight() > getScrollY() + getMeasuredHeight()) {
                    // 下滑
                    dragState = STATE_START_BAR_AUTO_DOWN;
                    return true;
                }
                break;

            case STATE_START_BAR_AUTO_UP:
                if (startParams.topMargin > getScrollY()) {
                    dragState = STATE_START_BAR_DRAG;
                    return true;
                }
                break;

            case STATE_START_BAR_AUTO_DOWN:
                // The threshold is the same as on entry: the bar's bottom aligned with the
                // viewport's bottom.
                if (startParams.topMargin < getMeasuredHeight() + getScrollY()
                        - startBar.getMeasuredHeight()) {
                    dragState = STATE_START_BAR_DRAG;
                    return true;
                }
                break;

            case STATE_END_BAR_DRAG:
                // Unlike the start bar, the end bar needs a strict crossing of the viewport top.
                if (endParams.topMargin < getScrollY() && getScrollY() > 0) {
                    // 上滑
                    dragState = STATE_END_BAR_AUTO_UP;
                    return true;
                } else if (endParams.topMargin > getMeasuredHeight() + getScrollY()
                        - endBar.getMeasuredHeight()
                        && lyricView.getMeasuredHeight() > getScrollY() + getMeasuredHeight()) {
                    // 下滑
                    dragState = STATE_END_BAR_AUTO_DOWN;
                    return true;
                }
                break;

            case STATE_END_BAR_AUTO_UP:
                if (endParams.topMargin > getScrollY()) {
                    dragState = STATE_END_BAR_DRAG;
                    return true;
                }
                break;

            case STATE_END_BAR_AUTO_DOWN:
                if (endParams.topMargin < getMeasuredHeight() + getScrollY()
                        - endBar.getMeasuredHeight()) {
                    dragState = STATE_END_BAR_DRAG;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 更新滚动以及拖动条的位置
     */
    @Override
    public void computeScroll() {
        // 滚动动画未完成时，更新bar位置
        if (!scroller.isFinished()) {
            // This Scroller is separate from the ScrollView's own scroll handling and only drives
            // the auto states.
            if (dragState == STATE_START_BAR_AUTO_UP || dragState == STATE_END_BAR_AUTO_UP) {
                scroller.computeScrollOffset();
                int y = scroller.getCurrY();
                // Clamped at the top of the content. The scroll is stopped, but dragState stays in
                // its auto state.
                if(y < 0) {
                    stopScrolling();
                    y = 0;
                }
                // The bar is moved by the same y as the content, so it stays pinned to the
                // viewport edge while the content moves.
                setBarTopMargin(y);
                this.scrollTo(0, y);
                invalidate();
            } else if (dragState == STATE_START_BAR_AUTO_DOWN
                    || dragState == STATE_END_BAR_AUTO_DOWN) {
                scroller.computeScrollOffset();
                int y = scroller.getCurrY();
                // The largest scroll is the lyric height minus the viewport height, for example
                // 2000 - 800 = 1200.
                if (y > lyricView.getMeasuredHeight() - this.getMeasuredHeight()) {
                    stopScrolling();
                    y = lyricView.getMeasuredHeight() - this.getMeasuredHeight();
                }
                setBarTopMargin(y);
                this.scrollTo(0, y);
                invalidate();
            }
        } else {
            // super.computeScroll runs only while this Scroller is idle.
            super.computeScroll();
        }
    }

    // 自动滚动时根据滚动位置设置bar的位置
    private void setBarTopMargin(int y) {
        // Auto-up pins the bar's top to the viewport top; auto-down pins the bar's bottom to the
        // viewport bottom.
        if (dragState == STATE_START_BAR_AUTO_UP) {
            RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
            RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();

            startParams.topMargin = y;
            updateBars(startParams, endParams, dragState);
        } else if (dragState == STATE_START_BAR_AUTO_DOWN) {
            RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
            RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();

            // Example: y 500, viewport 800 and bar 40 give a topMargin of 1260.
            startParams.topMargin = y + getMeasuredHeight() - startBar.getMeasuredHeight();
            updateBars(startParams, endParams, dragState);
        } else if (dragState == STATE_END_BAR_AUTO_UP) {
            RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
            RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();

            endParams.topMargin = y;
            updateBars(startParams, endParams, dragState);
        } else if (dragState == STATE_END_BAR_AUTO_DOWN) {
            RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
            RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();

            endParams.topMargin = y + getMeasuredHeight() - endBar.getMeasuredHeight();
            updateBars(startParams, endParams, dragState);
        }
    }

    /**
     * The selection is each bar's centre in content coordinates. getHeight is 0 before the first
     * layout.
     */
    private void updateBars(RelativeLayout.LayoutParams startParams, RelativeLayout.LayoutParams endParams, int dragState) {
        clampBars(startParams, endParams, dragState);
        lyricView.setSelection(startParams.topMargin + startBar.getHeight() / 2, endParams.topMargin
                + endBar.getHeight() / 2);
    }

    /**
     * 保证拖动条的位置满足 受边界限制
     */
    protected void clampBars(RelativeLayout.LayoutParams startParams, RelativeLayout.LayoutParams endParams, int dragState) {
        // measure 未完成时归零
        if (lyricView.getMeasuredHeight() == 0) {
            // Before the lyric view is measured, both bars are parked at 0.
            startParams.topMargin = 0;
            endParams.topMargin = 0;
        }

        // 开始bar下限
        if (startParams.topMargin < limits[0][0]) {
            startParams.topMargin = limits[0][0];
        }

        // 开始bar上限
        if (startParams.topMargin > limits[0][1]) {
            startParams.topMargin = limits[0][1];
        }

        // 结束bar下限
        if (endParams.topMargin < limits[1][0]) {
            endParams.topMargin = limits[1][0];
        }

        // 结束bar上限
        if (endParams.topMargin > limits[1][1]) {
            endParams.topMargin = limits[1][1];
        }

        // bar间距最小限制
        if (endParams.topMargin - startParams.topMargin < limits[2][0]) {
            // On overlap, the bar not being moved is pushed away. Start states and idle move the
            // end bar; end states move the start bar. Because the start bar's upper limit excludes
            // both bar heights, the pushed end bar stays within its own range, and the reverse
            // holds for the start bar.
            if (dragState == STATE_START_BAR_AUTO_UP || dragState == STATE_START_BAR_AUTO_DOWN
                    || dragState == STATE_START_BAR_DRAG || dragState == STATE_IDLE) {
                endParams.topMargin = startParams.topMargin + limits[2][0];
            } else if (dragState == STATE_END_BAR_AUTO_DOWN || dragState == STATE_END_BAR_DRAG
                    || dragState == STATE_END_BAR_AUTO_UP) {
                startParams.topMargin = endParams.topMargin - limits[2][0];
            }
        }
        // Reassigning the params makes both bars lay out at the new margins.
        startBar.setLayoutParams(startParams);
        endBar.setLayoutParams(endParams);
    }

    public SimpleLyricView getLyricView() {
        return lyricView;
    }

    /**
     * Both times are mapped to line gaps by the lyric view: index 0 of the start gaps, index 1 of
     * the end gaps. The result goes through the same clamping as a drag, and then the content
     * scrolls so the start bar sits at the viewport top.
     */
    protected void setSelectedTimes(long startTime, long endTime) {

        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
        startParams.topMargin = lyricView.getGapsAtTime(startTime)[0] - startBar.getHeight() / 2;
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();
        endParams.topMargin = lyricView.getGapsAtTime(endTime)[1] - endBar.getHeight() / 2;

        updateBars(startParams, endParams, STATE_IDLE);
        // With STATE_IDLE, updateDragState matches no case, so no auto-scroll starts from here.
        handleAutoScroll(startParams, endParams, STATE_IDLE);
        scrollTo(getScrollX(), startParams.topMargin);
    }

    protected long getSelectedStartTime() {
        // Returns 0 when there is no lyric view.
        return null != lyricView ? lyricView.getSelectedStartTime() : 0;
    }

    protected long getSelectedEndTime() {
        return null != lyricView ? lyricView.getSelectedEndTime() : 0;
    }

    /**
     * Cancels auto-scroll and aligns both bars to the lyric view's current selected gaps. It
     * clamps as STATE_IDLE, so on overlap the end bar is pushed. It does not change dragState.
     */
    protected void stopScrolling() {
        Logger.debug(TAG, "forceFinished 222222");
        // forceFinished makes isFinished true, which ends the auto branch in computeScroll.
        scroller.forceFinished(true);

        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startBar.getLayoutParams();
        // The bar is centred on the gap: topMargin = gap - height/2.
        startParams.topMargin = lyricView.getSelectedStartGaps()[0] - startBar.getHeight() / 2;
        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) endBar.getLayoutParams();
        endParams.topMargin = lyricView.getSelectedEndGaps()[1] - endBar.getHeight() / 2;

        updateBars(startParams, endParams, STATE_IDLE);
    }

    protected void setStartBar(View progressbarView) {
        // Replaces the bar's content with the given view; a null view leaves the bar unchanged.
        if(null != startBar && null != progressbarView) {
            startBar.removeAllViews();
            startBar.addView(progressbarView);
        }
    }

    protected void setEndBar(View progressbarView) {
        // Same as setStartBar, for the end bar.
        if(null != endBar && null != progressbarView) {
            endBar.removeAllViews();
            endBar.addView(progressbarView);
        }
    }

}
