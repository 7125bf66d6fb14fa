/*
 * Draws one or two lyric tracks into an offscreen ARGB bitmap split into a top and a bottom row,
 * and onDraw only copies that bitmap to the screen. A RenderHandler, created in init with this
 * view as its RefreshListener, drives onRefresh with a playback position; renderCache then finds
 * the current sentence with findLineIndex, picks display units with a finder chosen by lyric type,
 * and paints each row with the renderer for its mode. applyLyrics and the font setters post to the
 * UI thread and set cacheDirty, so the next onDraw rebuilds the whole bitmap at the last known
 * position. cacheLock serializes cache rebuilds, while drawLock keeps the bitmap steady between
 * row painting and the copy to screen.
 */
package com.bribetro.ui.doublelyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bribetro.LyricR;
import com.bribetro.lyric.LayoutConfig;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.bribetro.log.Logger;
import com.bribetro.log.SequenceCounter;
import com.bribetro.ui.base.RenderHandler;
import com.bribetro.ui.base.RenderPaint;
import com.bribetro.ui.base.RefreshListener;
import com.bribetro.ui.base.LyricSentence;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoubleLyricView20 extends View implements RefreshListener {
    private RenderPaint normalPaint;//默认字体颜色画笔
    private RenderPaint highlightPaint;// H值颜色画笔
    private RenderPaint highlightPaint2;// 逐字模式(20)绘制时使用的第三支画笔

    /**
     * Vertical gap between the two rows; added to the row 1 baseline in getLineY and to the
     * wrap-content height in onMeasure.
     */
    protected int lineMargin;

    /**
     * Unit drawn in each row on the previous pass, compared by reference so that a new unit clears
     * that row's half of the bitmap before drawing.
     */
    private LyricSentence[] lastSentences = { null, null };

    protected Lyric[] lyrics = new Lyric[2]; // [0]上方,[1]下方

    protected int lineIndexes[] = new int[2]; // 缓存索引，上方下方

    /**
     * Offscreen image of both rows, sized to the measured width and height; created when null or
     * when renderCache is forced.
     */
    protected Bitmap cacheBitmap = null;
    protected Canvas cacheCanvas = null;

    protected Paint bitmapPaint = null;
    protected Paint clearPaint = null;

    /**
     * Whole-bitmap bounds, used as both source and destination when the cache is copied to the
     * screen.
     */
    protected Rect bitmapRect = null;

    /**
     * Top and bottom halves of the bitmap, cleared one at a time when a row changes; with a height
     * of 101 they span 0..50 and 50..101 because of integer division.
     */
    protected Rect[] clipRects = new Rect[2];

    protected RenderHandler renderHandler;

    /**
     * Grows twice at construction: buildTag appends the name and view id, then loadAttributes
     * appends the name and a timestamp.
     */
    protected String tag = this.getClass().getSimpleName();
    protected final Object drawLock = new Object();
    protected final Object cacheLock = new Object();
    /**
     * Set by the posted runnables and consumed by onDraw, which then rebuilds the cache with
     * forceCreate instead of only copying it.
     */
    private boolean cacheDirty = false;

    /**
     * Stays -1 until the first render; while it is negative, onDraw skips the rebuild and leaves
     * cacheDirty set.
     */
    private long lastPosition = -1L;

    // 记录view的id
    private int viewId;

    public DoubleLyricView20(Context context) {
        super(context);
        init(context, null);
    }

    public DoubleLyricView20(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DoubleLyricView20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Playback control only forwards to the render handler; the view keeps no play state of its
     * own.
     */
    public void start() {
        renderHandler.sendEmptyMessage(33);
    }

    public void stop() {
        renderHandler.sendEmptyMessage(34);
    }

    public void seek(long position) {
        renderHandler.seek(position);
    }

    public void setRate(long position, float rate) {
        renderHandler.setRate(position, rate);
    }

    /**
     * Order matters: viewId must exist before buildTag puts it in the tag, and the paints from
     * loadAttributes are built before the handler that starts rendering is created.
     */
    protected final void init(Context context, AttributeSet attrs) {
        viewId = SequenceCounter.next();
        buildTag(context, attrs);
        loadAttributes(context, attrs);
        renderHandler = new RenderHandler(this, String.valueOf(viewId),this, 100);
    }

    /**
     * 加载属性
     * @param context
     * @param attrs
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // Any exception here is logged and swallowed, which can leave the paints null; onMeasure
        // checks normalPaint for null for that reason.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, LyricR.Styleable.LyricUI20, 0, 0);
            String tagPrefix = typedArray.getString(LyricR.Styleable.LyricUI20_lyric_name);
            // 这里加入时间戳，同一个tag尽量唯一
            tag += tagPrefix + "(" + System.currentTimeMillis() + ")";

            // 默认字大小
            int fontSize = typedArray.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_font_size_n, 16);
            int fontColorN = typedArray.getColor(LyricR.Styleable.LyricUI20_lyric_color_n, 0xffb2b2b2);
            int fontColorH = typedArray.getColor(LyricR.Styleable.LyricUI20_lyric_color_h, 0xff0000ff);

            boolean fontBold = typedArray.getBoolean(LyricR.Styleable.LyricUI20_lyric_font_bold_n, false);

            lineMargin = typedArray.getDimensionPixelSize(LyricR.Styleable.LyricUI20_lyric_line_margin, 0);

            normalPaint = new RenderPaint(fontColorN, fontSize);
            highlightPaint = new RenderPaint(fontColorH, fontSize);
            // starts with the highlight color, but setFontColorH later changes only
            // highlightPaint, so this paint keeps the color from the attributes.
            highlightPaint2 = new RenderPaint(fontColorH, fontSize);

            normalPaint.setFakeBoldText(fontBold);
            highlightPaint.setFakeBoldText(fontBold);
            highlightPaint2.setFakeBoldText(fontBold);
            // Fake bold text alone is thin, so the bold setting also switches all three paints to
            // fill and stroke.
            if (fontBold) {
                normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                highlightPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            typedArray.recycle();
        } catch (Exception e) {
            Logger.exception(this.tag, e);
        }
    }

    /**
     * A missing name attribute is concatenated as the text "null"; the view id keeps tags of
     * same-named views apart.
     */
    private void buildTag(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LyricR.Styleable.LyricUI20, 0, 0);
        String tagPrefix = typedArray.getString(LyricR.Styleable.LyricUI20_lyric_name);
        tag += tagPrefix + "[" + viewId + "]";
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap-content height becomes an exact height of two lines plus the margin, e.g. line
        // height 40 and margin 10 give 90; any other layout height passes through unchanged.
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int newMeasureHeight = measureHeight;
        int newHeightSpecMode = specModeHeight;

        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            newHeightSpecMode = MeasureSpec.EXACTLY;
            newMeasureHeight = 0;
            if (normalPaint != null) {
                newMeasureHeight = normalPaint.getLineHeight() * 2 + lineMargin;
            }
        }

        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(newMeasureHeight, newHeightSpecMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecNew);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dirty path rebuilds the cache at lastPosition under cacheLock and draws the result
        // in the same pass; the clean path only copies the existing bitmap under drawLock.
        if (this.cacheDirty) {
            if (this.lastPosition >= 0) {
                synchronized (this.cacheLock) {
                    renderCache(this.lastPosition, true, "CacheDirty");
                    if (this.cacheBitmap != null && !this.cacheBitmap.isRecycled()
                            && this.bitmapRect != null) {
                        canvas.drawBitmap(this.cacheBitmap, this.bitmapRect, this.bitmapRect, this.bitmapPaint);
                    }
                    this.cacheDirty = false;
                }
            }
        } else {
            synchronized (this.drawLock) {
                if (this.cacheBitmap != null && !this.cacheBitmap.isRecycled()
                        && this.bitmapRect != null) {
                    canvas.drawBitmap(this.cacheBitmap, this.bitmapRect, this.bitmapRect, this.bitmapPaint);
                }
            }
        }
    }

    @Override
    public int onRefresh(long position) {
        // Returns renderCache's code: 0 when a row drew something, -1 when nothing could be drawn
        // or the view is not measured, -2 when nothing changed or no lyric is set.
        synchronized (this.cacheLock) {
            return renderCache(position, false, "RenderHandler");
        }
    }

    /**
     * Records the position first so a later dirty onDraw can rebuild at the same point; returns -1
     * before any bitmap work while the view has no measured size.
     */
    private int renderCache(long position, boolean forceCreate, String where) {
        this.lastPosition = position;
        if (this.cacheBitmap == null || forceCreate) {
            int width = this.getMeasuredWidth();
            int height = this.getMeasuredHeight();
            Logger.debug(tag, "[%s.asyncPreOnDraw] createBitmap %d*%d %b", where, width, height, forceCreate);
            if (width <= 0 || height <= 0) {
                return -1;
            }
            this.cacheBitmap = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
            this.bitmapPaint = new Paint();
            this.bitmapPaint.setAntiAlias(true);
            this.clearPaint = new Paint();
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // All geometry derives from the bitmap, so recreating it with the view's new measured
            // size also resizes the row halves.
            this.bitmapRect = new Rect(0, 0, this.cacheBitmap.getWidth(), this.cacheBitmap.getHeight());
            this.clipRects[0] = new Rect(0, 0, this.cacheBitmap.getWidth(),
                    this.cacheBitmap.getHeight() / 2);
            this.clipRects[1] = new Rect(0, this.cacheBitmap.getHeight() / 2,
                    this.cacheBitmap.getWidth(), this.cacheBitmap.getHeight());
        }

        int result = 0;

        // Single lyric: both rows show consecutive units of the same lyric, taken from its current
        // sentence and both drawn in the lyric's mode.
        if (getLyricCnt() == 1) {
            Lyric r = this.lyrics[0];
            if (r == null || r.sentences == null || r.sentences.size() <= 0) {
                return -1;
            }
            // The found index is cached as the start point of the next search, so steady playback
            // usually needs only a few steps.
            lineIndexes[0] = findLineIndex(lineIndexes[0], r, position);
            // Units are laid out again when the lyric reports it needs it for this width, or on
            // every forced rebuild so font and color changes reach the layout.
            if (r.needsRelayout(this.getMeasuredWidth(), 17) || forceCreate) {
                generateLines(r, this.getMeasuredWidth());
            }

            LyricSentence[] l = null;
            switch (r.type) {
                case 20:
                    l = findSentences(r, lineIndexes[0], position, 2);
                    break;
                case 30:
                    l = findFirstSentence(r, lineIndexes[0], position, 2);
                    break;
                case 10:
                    l = findSentencesByTime(r, lineIndexes[0], position, 2);
                    break;
            }
            int lrcMode[] = { r.type, r.type };

            synchronized (this.drawLock) {
                result = renderLines(l, lrcMode, position);
            }
        } else if (getLyricCnt() == 2) {
            // 两份歌词各取一句，分别刷新
            LyricSentence[] l = new LyricSentence[2];
            // Double lyric: each lyric supplies only one unit, the top lyric to row 0 and the
            // bottom lyric to row 1, via lineCount 1.
            int lineIndex[] = new int[2]; // 暂存本地索引

            Lyric[] rs = this.lyrics;

            // 上方歌词
            if (rs[0] != null) {
                lineIndexes[0] = findLineIndex(lineIndexes[0], rs[0], position);
                lineIndex[0] = lineIndexes[0];
                if (rs[0].needsRelayout(this.getMeasuredWidth(), 17) || forceCreate) {
                    generateLines(rs[0], this.getMeasuredWidth());
                }
                switch (rs[0].type) {
                    case 20:
                        l[0] = findSentences(rs[0], lineIndex[0], position, 1)[0];
                        break;

                    case 30:
                        l[0] = findFirstSentence(rs[0], lineIndex[0], position, 1)[0];
                        break;

                    case 10:
                        l[0] = findSentencesByTime(rs[0], lineIndex[0], position, 1)[0];
                        break;
                }
            } else {
                return -1;
            }

            // 下方歌词
            if (rs[1] != null) {
                lineIndexes[1] = findLineIndex(lineIndexes[1], rs[1], position);
                lineIndex[1] = lineIndexes[1];
                if (rs[1].needsRelayout(this.getMeasuredWidth(), 17) || forceCreate) {
                    generateLines(rs[1], this.getMeasuredWidth());
                }
                switch (rs[1].type) {
                    case 20:
                        l[1] = findSentences(rs[1], lineIndex[1], position, 1)[0];
                        break;

                    case 30:
                        l[1] = findFirstSentence(rs[1], lineIndex[1], position, 1)[0];
                        break;

                    case 10:
                        l[1] = findSentencesByTime(rs[1], lineIndex[1], position, 1)[0];
                        break;
                }
            } else {
                return -1;
            }
            // 下方的普通歌词按模式11绘制，不切换高亮画笔
            int lrcMode[] = { rs[0].type, rs[1].type == 10 ? 11 : rs[1].type };
            synchronized (this.drawLock) {
                result = renderLines(l, lrcMode, position);
            }
        } else {
            // Neither lyric set, or only a second one without a first.
            result = -2;
        }
        return result;
    }

    /**
     * Both rows are rendered on every pass, row 0 before row 1, and their codes are merged.
     */
    private int renderLines(LyricSentence[] l, int[] mode, long position) {
        int[] r = new int[2];
        r[0] = renderLineByMode(l, mode, 0, position);
        r[1] = renderLineByMode(l, mode, 1, position);
        return combineResults(r);
    }

    /**
     * Unknown modes return -2 and leave the row untouched.
     */
    public int renderLineByMode(LyricSentence[] l, int[] mode, int i, long position) {
        switch (mode[i]) {
            case 10: // 普通歌词
                return renderLine(l, i, position, false);

            case 11: // 普通歌词，始终使用默认画笔
                return renderLine(l, i, position, true);

            case 30: // 静态绘制
                return renderStaticLine(l, i, position);

            case 20: // 逐字
                return renderSweepLine(l, i, position);

            default:
                return -2;
        }
    }

    /**
     * 合并返回值
     * @param result
     * @return
     * 0 任一行返回0
     * -2 两行都返回-2
     * -1 其他情况
     */
    private int combineResults(int[] result) {
        // Examples: {0, -1} gives 0, {-2, -2} gives -2, {-1, -2} gives -1.
        if (result[0] == 0 || result[1] == 0) {
            return 0;
        } else if (result[0] == -2 && result[1] == -2) {
            return -2;
        } else {
            return -1;
        }
    }

    /**
     * Unlike static mode, the sweep is drawn on every pass so the highlight advances with the
     * position; the row is cleared only when the unit changes. Returns -1 when drawSweep reports
     * false or both old and new units are null, else 0, including the pass that just clears a row.
     */
    private int renderSweepLine(LyricSentence[] l, int i, long position) {
        int flag = 0;

        if (l[i] != this.lastSentences[i]) {
            // 句子切换，清除该行区域
            this.cacheCanvas.drawRect(this.clipRects[i], this.clearPaint);
            if (l[i] != null) {
                l[i].clearCache();
            }
            if (this.lastSentences[i] != null) {
                this.lastSentences[i].clearCache();
            }
        }

        if (l[i] == null) {
            if (this.lastSentences[i] == null) {
                flag = -1; // 前后都无歌词
            }
        } else {
            if (!l[i].drawSweep(this.cacheCanvas, 0, getLineY(i), position,
                    this.normalPaint, this.highlightPaint, this.highlightPaint2)) {
                flag = -1;
            }
        }
        this.lastSentences[i] = l[i];
        return flag;
    }

    /**
     * @param l l[...]可能为null
     * @param i index
     * @param position 播放进度
     * @return 0 已重绘，-2 未变化
     */
    public int renderStaticLine(LyricSentence[] l, int i, long position) {
        // Draws only when the unit changes, so an unchanged row returns -2 and costs nothing; a
        // change returns 0 even when the new unit is null and the row is only cleared.
        int flag = -2;
        if (l[i] != this.lastSentences[i]) {
            flag = 0;
            // 句子切换，清除该行区域
            this.cacheCanvas.drawRect(this.clipRects[i], this.clearPaint);
            // 清缓存也要在这时候，切换
            if (l[i] != null) {
                l[i].clearCache();
            }
            if (this.lastSentences[i] != null) {
                this.lastSentences[i].clearCache();
            }
            if (l[i] != null) {
                l[i].drawStatic(this.cacheCanvas, 0, getLineY(i), this.normalPaint);
            }
        }
        this.lastSentences[i] = l[i];
        return flag;
    }

    /**
     * The whole unit switches to the highlight paint once its time has passed, e.g. time 5000 at
     * position 6000; isGojo, set for mode 11, overrides this with the normal paint and is also
     * passed to drawNormal. Returns -1 when drawNormal reports false or both units are null.
     */
    public int renderLine(LyricSentence[] l, int i, long position, boolean isGojo) {
        int flag = 0;

        if (l[i] != this.lastSentences[i]) {
            // 句子切换，清除该行区域
            this.cacheCanvas.drawRect(this.clipRects[i], this.clearPaint);
            if (l[i] != null) {
                l[i].clearCache();
            }
            if (this.lastSentences[i] != null) {
                this.lastSentences[i].clearCache();
            }
        }

        if (l[i] == null) {
            if (this.lastSentences[i] == null) {
                flag = -1;
            }
        } else {
            RenderPaint paint = this.normalPaint;
            if (l[i].time <= position) {
                paint = this.highlightPaint;
            }
            if (isGojo) {
                paint = this.normalPaint;
            }
            if (!l[i].drawNormal(this.cacheCanvas, 0, getLineY(i), position, paint, isGojo)) {
                flag = -1;
            }
        }
        this.lastSentences[i] = l[i];
        return flag;
    }

    /**
     * Returns the baseline for a row; font-metrics top is negative, so row 0's baseline is the
     * ascent. With top -30, line height 40 and margin 10, row 0 is at 30 and row 1 at 80.
     */
    private int getLineY(int i) {
        if (i == 0) {
            return 0 - (int) normalPaint.getFontMetrics().top;
        } else {
            return lineMargin + (int) (normalPaint.getLineHeight() - normalPaint.getFontMetrics().top);
        }
    }

    /***
     * 更新歌词
     * @param lyricArgs
     * @return true :更新成功
     * false : 更新失败
     */
    public boolean applyLyrics(Lyric... lyricArgs) {
        // The first lyric must be valid or nothing changes and false is returned; an invalid
        // second lyric is dropped, which gives single-lyric mode. Copies go into a fresh array
        // that replaces lyrics in one assignment, so a render sees either the old pair or the new
        // one.
        Lyric[] temp = new Lyric[2];
        boolean result = false;
        if (lyricArgs != null && lyricArgs.length > 0 && lyricArgs.length > 0 && Lyric.isValid(lyricArgs[0])) {
            temp[0] = new Lyric(lyricArgs[0]);
            if (lyricArgs.length > 1 && Lyric.isValid(lyricArgs[1])) {
                temp[1] = new Lyric(lyricArgs[1]);
            }
            this.lyrics = temp;
            result = true;
        }
        if (result) {
            // Runs on the UI thread: the dirty flag makes the next onDraw rebuild, and
            // requestLayout lets a wrap-content height be measured again.
            post(new Runnable() {
                @Override
                public void run() {
                    cacheDirty = true;
                    DoubleLyricView20.this.requestLayout();
                    DoubleLyricView20.this.postInvalidate();
                }
            });
        }
        Logger.info(this.tag, " [updateLyric] ret " + result);
        return result;
    }

    /**
     * 默认实现，展开歌词，生成绘制单元
     * @param sourceLyric
     * @param width
     * @return
     */
    protected boolean generateLines(Lyric sourceLyric, int width) {
        // Builds the display units of every sentence for the given width; overflowing text is
        // clipped only for static lyrics (type 30). A null lyric logs an error and returns false.
        boolean ret = false;
        if (sourceLyric == null) {
            Logger.error(this.tag, " [generateSentenceUIList] lyric == null");
            return ret;
        }

        LayoutConfig config = new LayoutConfig(this.highlightPaint,
                this.normalPaint, width);
        config.setClipOverflow(sourceLyric.type == 30);
        ret = sourceLyric.generateUiSentences(config);
        return ret;
    }

    /**
     * 逐字歌词
     * @param r 歌词信息
     * @param lineIndex 歌词所在行数
     * @param position 播放进度
     * @return
     */
    private static LyricSentence[] findSentences(final Lyric r, final int lineIndex, final long position, final int lineCount) {
        // Picks the first unit whose start..end span holds the position, or whose next unit starts
        // after it; e.g. units 0-1000 and 1200-2000 at position 1100 give unit 0, so a gap keeps
        // the previous unit. If no unit matches, the last one is used.
        LyricSentence[] l = new LyricSentence[2];

        if (r == null || r.sentences == null || lineIndex > r.sentences.size() - 1) {
            return l;
        }
        Sentence sentence = r.sentences.get(lineIndex);
        ArrayList<LyricSentence> sentences = sentence.getUiSentences();

        // 找不到时取最后一句
        int index = 0;
        for (int i = 0; i < sentences.size(); i++) {
            LyricSentence s = sentences.get(i);
            LyricSentence nextS = null;
            if (i < sentences.size() - 1) {
                nextS = sentences.get(i + 1);
            }

            index = i;
            if ((s.getStartTime() <= position && s.getEndTime() >= position)
                    || (nextS != null && nextS.getStartTime() > position)) {
                break;
            }
        }
        l[0] = sentences.get(index);

        // With lineCount 1 only l[0] is filled; double-lyric mode uses this path.
        if (lineCount <= 1) {
            return l;
        }
        // The following unit comes from the same sentence, then from the first unit of the next
        // sentence, and is null at the end of the lyric.
        if (index < sentences.size() - 1) {
            l[1] = sentences.get(index + 1);
        } else if (lineIndex < r.sentences.size() - 1
                && r.sentences.get(lineIndex + 1).uiSentences != null
                && r.sentences.get(lineIndex + 1).uiSentences.size() > 0) {
            l[1] = r.sentences.get(lineIndex + 1).uiSentences.get(0);
        } else {
            l[1] = null;
        }

        // 偶数行放在[0]，奇数行放在[1]
        if (l[0].lineNo % 2 != 0) {
            LyricSentence temp = l[0];
            l[0] = l[1];
            l[1] = temp;
        }
        return l;
    }

    /**
     * Static mode ignores the index, position and count: row 0 always gets the first unit of the
     * first sentence and row 1 stays null.
     */
    private static LyricSentence[] findFirstSentence(Lyric r, int lineIndex, long position, int lineCount) {
        LyricSentence[] l = new LyricSentence[2];
        Sentence s = r.sentences.get(0);
        ArrayList<LyricSentence> sentences = s.getUiSentences();
        l[0] = sentences.get(0);
        return l;
    }

    /**
     * 普通歌词
     * @param r 歌词信息
     * @param lineIndex 歌词所在行数
     * @param position 播放进度
     * @return
     */
    private static LyricSentence[] findSentencesByTime(final Lyric r, final int lineIndex, final long position, final int lineCount)
    {
        // Picks the last unit whose time is not after the position, or the first unit when the
        // position precedes them all; e.g. times 0, 3000 and 6000 at 4000 give index 1.
        LyricSentence[] l = new LyricSentence[2];
        if (r == null || r.sentences == null || lineIndex > r.sentences.size() - 1) {
            return l;
        }

        Sentence sentence = r.sentences.get(lineIndex);
        ArrayList<LyricSentence> sentences = sentence.getUiSentences();
        int index = 0;
        for (int i = 0; i < sentences.size(); i++) {
            LyricSentence s = sentences.get(i);
            if (s.time > position && i > 0) {
                index = i - 1;
                break;
            }
            index = i;
        }

        l[0] = sentences.get(index);

        if (lineCount <= 1) {
            return l;
        }

        if (index < sentences.size() - 1) {
            l[1] = sentences.get(index + 1);
        } else if (lineIndex < r.sentences.size() - 1
                && r.sentences.get(lineIndex + 1).uiSentences != null
                && r.sentences.get(lineIndex + 1).uiSentences.size() > 0) {
            l[1] = r.sentences.get(lineIndex + 1).uiSentences.get(0);
        } else {
            l[1] = null;
        }

        // 偶数行放在[0]，奇数行放在[1]
        if (l[0].lineNo % 2 != 0) {
            LyricSentence temp = l[0];
            l[0] = l[1];
            l[1] = temp;
        }

        return l;
    }

    /**
     * Searches from the cached index: forward when that sentence started before the position,
     * backward when it starts after it, and a full scan from 0 when the cached index is out of
     * range. E.g. starts 0, 5000 and 10000 with cache 1 at 12000 give 2; with cache 2 at 3000 the
     * backward search gives 0.
     */
    private static int findLineIndex(int lineIndex, Lyric r, long position) {
        if (r == null) {
            return 0;
        } else if (r.type == 30) { // 模式30不做行搜索
            return 0;
        }

        CopyOnWriteArrayList<Sentence> s = r.sentences;

        if (s == null) {
            return 0;
        }

        int index = 0;

        if (lineIndex >= 0 && lineIndex < s.size()) { // 在0,s.size()范围内
            Sentence sentence = s.get(lineIndex);
            if (sentence != null) {
                if (sentence.startTime == position) {
                    index = lineIndex;
                } else if (sentence.startTime < position) {
                    // 从lineIndex到末尾找
                    index = s.size() - 1;
                    for (int i = lineIndex; i < s.size(); i++) {
                        Sentence sentenceI = s.get(i);
                        if (sentenceI == null) {
                            continue;
                        }
                        if (sentenceI.startTime == position) {
                            index = i;
                            break;
                        } else if (sentenceI.startTime > position) {
                            index = i - 1;
                            break;
                        }
                    }
                } else {
                    // 从lineIndex到0找
                    for (int i = lineIndex; i >= 0; i--) {
                        Sentence sentenceI = s.get(i);
                        if (sentenceI == null) {
                            continue;
                        }
                        if (sentenceI.startTime <= position) {
                            index = i;
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < s.size(); i++) {
                Sentence sentenceI = s.get(i);
                if (sentenceI == null) {
                    continue;
                }

                if (position == sentenceI.startTime) {
                    index = i;
                    break;
                } else if (position < sentenceI.startTime) {
                    if (i > 0) {
                        index = i - 1;
                    }
                    break;
                }
            }
        }
        // Clamps the result to a valid index, and to 0 for an empty list or a -1 from the forward
        // search.
        if (index >= r.sentences.size() && index > 0) {
            index = r.sentences.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /***
     * 获取歌词条数
     * @return 如果双歌词返回2，单歌词返回1，其他返回0
     */
    private int getLyricCnt() {
        // A second lyric without a first counts as none, since the bottom row always needs a top
        // lyric.
        if (this.lyrics[0] != null && this.lyrics[1] != null) {
            return 2;
        }

        if (this.lyrics[0] != null) {
            return 1;
        }
        return 0;
    }

    /**
     * The handler is notified only when applyLyrics accepted the new lyrics.
     */
    public void setLyric(Lyric... lyrics) {
        boolean result = applyLyrics(lyrics);
        if (result) {
            if (this.renderHandler != null) {
                this.renderHandler.sendEmptyMessage(36);
            }
        }
    }

    /**
     * Changes only highlightPaint; the posted runnable marks the cache dirty so the next onDraw
     * lays out and repaints everything with the new color.
     */
    public void setFontColorH(final int color) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.info(tag, " [setFontColorH] " + color);
                highlightPaint.setColor(color);
                cacheDirty = true;
                DoubleLyricView20.this.requestLayout();
                DoubleLyricView20.this.postInvalidate();
            }
        });
    }

    public void setFontColor(final int color) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.info(tag, " [setFontColor] " + color);
                normalPaint.setColor(color);
                cacheDirty = true;
                DoubleLyricView20.this.requestLayout();
                DoubleLyricView20.this.postInvalidate();
            }
        });
    }

    /**
     * All three paints change size; requestLayout lets onMeasure recompute a wrap-content height
     * from the new line height before the forced rebuild.
     */
    public void setFontSize(final float size) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.info(tag, " [setFontSize] " + size);
                normalPaint.setTextSize(size);
                highlightPaint.setTextSize(size);
                highlightPaint2.setTextSize(size);
                cacheDirty = true;
                DoubleLyricView20.this.requestLayout();
                DoubleLyricView20.this.postInvalidate();
            }
        });
    }
}
