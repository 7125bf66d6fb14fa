/*
 * Draws a lyric as a vertical stack of wrapped UI lines, paints the sentence at the playback
 * position apart from the rest, marks an inclusive range of UI lines as selected, and maps between
 * y coordinates, UI line indices and playback times. Each vertical walk uses one rule: paddingTop,
 * then each UI line's text height, with lineMargin between lines of one sentence and
 * sentenceMargin between sentences, then paddingBottom. onMeasure builds the sentences' UI lines,
 * so it must run after setLyric before onDraw, the hit tests or the gap lookups can find any
 * lines. UI lines are counted by one global index across all sentences, and the selection fields
 * hold such indices.
 */
package com.bribetro.ui.lyricselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bribetro.lyric.LayoutConfig;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.bribetro.ui.base.BaseLyricView;
import com.bribetro.ui.base.LyricSentence;
import com.bribetro.ui.base.RenderPaint;

import java.util.ArrayList;
import java.util.List;

public class SimpleLyricView extends BaseLyricView {
    /**
     * The lyric shown; setLyric replaces it, and onRefresh, onDraw, onMeasure and getGapsAtTime
     * copy it into a local before walking it.
     */
    private Lyric lyric;
    /**
     * Index of the sentence playing now, or -1 for none; onDraw paints its lines with
     * translationPaint, while the height walks size them with highlightPaint.
     */
    private int highlightIndex = -1;
    private long currentTime;
    /**
     * Inclusive range of global UI line indices drawn with highlightPaint; setSelection sets both
     * ends from y coordinates.
     */
    private int selectionStart = 0;
    private int selectionEnd = 4;
    /**
     * Pixel space above the first line and below the last, read by every layout walk; the setters
     * request no new layout.
     */
    private int paddingTop = 0;
    private int paddingBottom = 0;
    
    public SimpleLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        qrcEnabled = false;
    }
    
    @Override
    public void setLyric(Lyric... lyrics) {
        // A null or empty array, or a first lyric without sentences, keeps the current lyric; only
        // the first lyric is ever used.
        if (lyrics != null && lyrics.length > 0 && Lyric.hasSentences(lyrics[0])) {
            lyric = new Lyric(lyrics[0]);
            // The new lyric's UI lines and height come from onMeasure.
            requestLayout();
            postInvalidate();
        }
    }
    
    /**
     * Stores the playback position and recomputes which sentence to highlight, while a negative
     * position clears the highlight. Always returns 0, and nothing here requests a redraw.
     */
    @Override
    public int onRefresh(long position) {
        final Lyric currentLyric = lyric;
        if (Lyric.hasSentences(currentLyric)) {
            if (position >= 0) {
                currentTime = position;
                highlightIndex = findLineIndex(0, currentLyric.sentences, position);
            } else {
                currentTime = 0;
                highlightIndex = -1;
            }
        }
        return 0;
    }
    
    /**
     * Walks the sentences top to bottom, advancing text_offset by the layout rule and picking a
     * paint for each UI line before drawing it at the line top plus that paint's baseline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final Lyric currentLyric = lyric;
        if (Lyric.hasSentences(currentLyric)) {
            // A snapshot list gives the walk a fixed list to index.
            List<Sentence> sentences = new ArrayList<>(currentLyric.sentences);
            int text_offset = paddingTop + 0;
            // Counts UI lines across all sentences so each can be tested against the selection
            // range.
            int globalUiLineIndex = 0;
            
            for (int i = 0; i < sentences.size(); i++) {
                if (i != 0) {
                    // No margin comes before the first sentence: with lineMargin 8, sentenceMargin
                    // 20, text height 40 and no padding, a two-line first sentence puts line tops
                    // at 0 and 48, and the next sentence's first line at 108.
                    text_offset += sentenceMargin;
                }
                final boolean isHighlighted = (i == highlightIndex);
                Sentence sentence = sentences.get(i);
                ArrayList<LyricSentence> uiLines = sentence.getUiLines();
                
                for (int j = 0; j < uiLines.size(); j++) {
                    // Both ends are inclusive, so a selection of 2 to 4 covers three UI lines.
                    final boolean isSelected = (globalUiLineIndex >= selectionStart && globalUiLineIndex <= selectionEnd);
                    if (j != 0) {
                        text_offset += lineMargin;
                    }
                    // The playing sentence wins over the selection
                    RenderPaint renderPaint = normalPaint;
                    if (isSelected) {
                        renderPaint = highlightPaint;
                    }
                    if (isHighlighted) {
                        renderPaint = translationPaint;
                    }
                    
                    LyricSentence line = uiLines.get(j);
                    line.drawSentence(canvas, 0, text_offset + renderPaint.getBaseline(), renderPaint);
                    // Advance by the height the other walks give this line (highlight paint for
                    // the playing sentence, else normal), so drawing, measure and hit tests agree.
                    text_offset += (isHighlighted ? highlightPaint : normalPaint).getTextHeight();
                    globalUiLineIndex++;
                }
            }
        }
    }
    
    /**
     * Returns the content height by the same walk onDraw uses, without drawing; the two-sentence
     * example in onDraw totals 148 plus paddingBottom. A lyric without sentences measures 0.
     */
    private int measureTotalHeight(Lyric currentLyric) {
        if (!Lyric.hasSentences(currentLyric)) {
            return 0;
        }
        
        List<Sentence> sentences = new ArrayList<>(currentLyric.sentences);
        int totalHeight = paddingTop + 0;
        
        for (int i = 0; i < sentences.size(); i++) {
            if (i != 0) {
                totalHeight += sentenceMargin;
            }
            Sentence sentence = sentences.get(i);
            ArrayList<LyricSentence> uiLines = sentence.getUiLines();
            
            for (int j = 0; j < uiLines.size(); j++) {
                if (j != 0) {
                    totalHeight += lineMargin;
                }
                
                final boolean isHighlighted = (i == highlightIndex);
                RenderPaint paint = isHighlighted ? highlightPaint : normalPaint;
                totalHeight += paint.getTextHeight();
            }
        }
        
        int measuredHeight = totalHeight + paddingBottom;
        return measuredHeight;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent spec; height is the content height, or the previously
        // measured height when there is no lyric or the width is 0. Both are then passed on as
        // EXACTLY.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = getMeasuredHeight();
        final Lyric currentLyric = lyric;
        if (Lyric.hasSentences(currentLyric) && w > 0) {
            // UI lines are rebuilt only when isLayoutChanged reports a change for this width, with
            // normalPaint as both paints of the config; the height is recomputed on every pass.
            if (currentLyric.isLayoutChanged(w, 17)) {
                LayoutConfig config = new LayoutConfig(normalPaint, normalPaint, w);
                currentLyric.generateLinesFromLayout(config);
            }
            h = measureTotalHeight(currentLyric);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
    
    /**
     * The parameters shadow the fields and are y coordinates, not indices. The start resolves with
     * isEnd false and the end with isEnd true, so a y exactly on a boundary puts the start on the
     * lower line and the end on the upper one. A redraw is requested only when an index changes.
     */
    public void setSelection(int selectionStart, int selectionEnd) {
        int startIndex = findUiLineAtY(lyric, selectionStart, false);
        int endIndex = findUiLineAtY(lyric, selectionEnd, true);
        if (startIndex != this.selectionStart || endIndex != this.selectionEnd) {
            this.selectionStart = startIndex;
            this.selectionEnd = endIndex;
            invalidate();
        }
    }
    
    // Maps a y coordinate to a UI line index, using the middle of each gap as the boundary
    private int findUiLineAtY(Lyric currentLyric, int relativeY, boolean isEnd) {
        if (!Lyric.hasSentences(currentLyric)) {
            return 0;
        }
        List<Sentence> sentences = new ArrayList<>(currentLyric.sentences);
        int lineIndex = 0;
        int textOffset = paddingTop + 0;
        int borderY = 0;
        int globalUiLineIndex = 0;
        
        for (int i = 0; i < sentences.size(); i++) {
            if (i != 0) {
                borderY = textOffset + sentenceMargin / 2;
                textOffset += sentenceMargin;
            }
            
            Sentence sentence = sentences.get(i);
            ArrayList<LyricSentence> uiLines = sentence.getUiLines();
            
            for (int j = 0; j < uiLines.size(); j++) {
                if (j != 0) {
                    borderY = textOffset + lineMargin / 2;
                    textOffset += lineMargin;
                }
                
                if (relativeY < borderY || (isEnd && relativeY == borderY)) {
                    return globalUiLineIndex > 1 ? globalUiLineIndex - 1 : lineIndex;
                }
                
                final boolean isHighlighted = (i == highlightIndex);
                RenderPaint paint = isHighlighted ? highlightPaint : normalPaint;
                textOffset += paint.getTextHeight();
                globalUiLineIndex++;
            }
        }
        
        // A y below every boundary maps to the last UI line; no UI lines at all gives 0.
        return globalUiLineIndex > 1 ? globalUiLineIndex - 1 : lineIndex;
    }
    
    public long getSelectedStartTime() {
        if (lyric == null) {
            return 0;
        }
        LyricSentence word = getWordAt(selectionStart);
        long time = word != null ? word.startTime : 0;
        if (time <= 0 && selectionStart > 0) {
            Sentence line = getLine(selectionStart);
            time = line != null ? line.startTime : 0;
        }
        return time;
    }
    
    /**
     * Ends at the start plus duration of the last selected UI line, falling back to the sentence's
     * end by the same rule as the start time.
     */
    public long getSelectedEndTime() {
        if (lyric == null) {
            return 0;
        }
        LyricSentence word = getWordAt(selectionEnd);
        long time = word != null ? word.startTime + word.duration : 0;
        if (time <= 0 && selectionEnd > 0) {
            Sentence line = getLine(selectionEnd);
            time = line != null ? line.startTime + line.duration : 0;
        }
        return time;
    }
    
    /**
     * Returns the UI line at a global index counted from 0 across sentences; the counter starts at
     * -1 and is bumped before the test. A negative or too-large index, or a lyric without
     * sentences, returns null.
     */
    public LyricSentence getWordAt(int targetIndex) {
        if (Lyric.hasSentences(lyric)) {
            List<Sentence> sentences = new ArrayList<>(lyric.sentences);
            int globalUiLineIndex = -1;
            
            for (int i = 0; i < sentences.size(); i++) {
                Sentence sentence = sentences.get(i);
                ArrayList<LyricSentence> uiLines = sentence.getUiLines();
                
                for (int j = 0; j < uiLines.size(); j++) {
                    globalUiLineIndex++;
                    if (globalUiLineIndex == targetIndex) {
                        return uiLines.get(j);
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Same walk as getWordAt, but returns the sentence that owns the UI line at that index.
     */
    public Sentence getLine(int targetIndex) {
        if (Lyric.hasSentences(lyric)) {
            List<Sentence> sentences = new ArrayList<>(lyric.sentences);
            int globalUiLineIndex = -1;
            
            for (int i = 0; i < sentences.size(); i++) {
                Sentence sentence = sentences.get(i);
                ArrayList<LyricSentence> uiLines = sentence.getUiLines();
                
                for (int j = 0; j < uiLines.size(); j++) {
                    globalUiLineIndex++;
                    if (globalUiLineIndex == targetIndex) {
                        return sentence;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the vertical band around the UI line playing at currentTime as top and bottom y,
     * each edge at the middle of the neighbouring gap. Unlike the other walks it sizes every line
     * with normalPaint.
     */
    public int[] getGapsAtTime(long currentTime) {
        int[] point = {0, 0};
        final Lyric currentLyric = lyric;
        if (Lyric.hasSentences(currentLyric)) {
            int lineIndex = findLineIndex(0, currentLyric.sentences, currentTime);
            // The value from findSentenceIndex is used as the UI line within the chosen sentence.
            int uiLineIndex = findSentenceIndex(currentLyric.sentences.get(lineIndex), currentTime);
            int offset = paddingTop + 0;
            
            for (int i = 0; i < lineIndex; i++) {
                if (i != 0) {
                    offset += sentenceMargin;
                }
                int uiLineCount = currentLyric.sentences.get(i).getUiLineCount();
                int textHeight = normalPaint.getTextHeight();
                // Each earlier sentence adds its lines plus the margins between them: 2 lines of
                // height 40 with lineMargin 8 add 88.
                offset += (uiLineCount * textHeight) + ((uiLineCount - 1) * lineMargin);
            }
            
            if (lineIndex > 0) {
                offset += sentenceMargin;
                // The top edge sits halfway into the margin above; for the very first UI line it
                // stays 0.
                point[0] = offset - sentenceMargin / 2;
            }
            
            if (uiLineIndex > 0) {
                offset += (lineMargin + normalPaint.getTextHeight()) * uiLineIndex;
                point[0] = offset - lineMargin / 2;
            }
            
            offset += normalPaint.getTextHeight();
            
            // The bottom edge is half a lineMargin below when more lines follow in the sentence,
            // half a sentenceMargin when more sentences follow, else paddingBottom. For the first
            // line of a second and last sentence after the 88 above, with sentenceMargin 20 and
            // height 40, the band is 98 to 148.
            if (uiLineIndex < currentLyric.sentences.get(lineIndex).getUiLineCount() - 1) {
                point[1] = offset + lineMargin / 2;
            } else {
                point[1] = offset + (lineIndex < currentLyric.getSentenceSize() - 1 ? sentenceMargin / 2 : paddingBottom);
            }
        }
        return point;
    }
    
    /**
     * Returns the band of one UI line by global index: top at the middle of the gap above (0 for
     * the first line), bottom at the middle of the gap below, or extended by paddingBottom after
     * the last line. A negative or too-large index gives 0 and 0.
     */
    private int[] getWordGaps(int targetIndex) {
        int[] bounds = {0, 0};
        
        if (targetIndex >= 0 && Lyric.hasSentences(lyric)) {
            List<Sentence> sentences = new ArrayList<>(lyric.sentences);
            int offset = paddingTop + 0;
            int topY = 0;
            int globalUiLineIndex = 0;
            
            for (int i = 0; i < sentences.size(); i++) {
                if (i != 0) {
                    topY = offset + sentenceMargin / 2;
                    offset += sentenceMargin;
                }
                
                Sentence sentence = sentences.get(i);
                ArrayList<LyricSentence> uiLines = sentence.getUiLines();
                
                for (int j = 0; j < uiLines.size(); j++) {
                    if (j != 0) {
                        topY = offset + lineMargin / 2;
                        offset += lineMargin;
                    }
                    
                    if (targetIndex == globalUiLineIndex) {
                        bounds[0] = topY;
                        final boolean isHighlighted = (i == highlightIndex);
                        RenderPaint paint = isHighlighted ? highlightPaint : normalPaint;
                        offset += paint.getTextHeight();
                        bounds[1] = offset;
                        
                        if (j == uiLines.size() - 1) {
                            if (i == sentences.size() - 1) {
                                bounds[1] += paddingBottom;
                            } else {
                                bounds[1] += sentenceMargin / 2;
                            }
                        } else {
                            bounds[1] += lineMargin / 2;
                        }
                        
                        return bounds;
                    }
                    
                    final boolean isHighlighted = (i == highlightIndex);
                    RenderPaint paint = isHighlighted ? highlightPaint : normalPaint;
                    offset += paint.getTextHeight();
                    globalUiLineIndex++;
                }
            }
        }
        
        return bounds;
    }
    
    /**
     * Returns the band of the whole sentence holding the given UI line, not of the line alone: the
     * match fires on the first sentence-final line whose index is at or past the target. The
     * bottom gets half a sentenceMargin, or paddingBottom for the last sentence; a negative or
     * too-large index gives 0 and 0.
     */
    private int[] getGapsFromWord(int targetIndex) {
        int[] bounds = {0, 0};
        
        if (targetIndex >= 0 && Lyric.hasSentences(lyric)) {
            List<Sentence> sentences = new ArrayList<>(lyric.sentences);
            int offset = paddingTop + 0;
            int topY = 0;
            int globalUiLineIndex = 0;
            
            for (int i = 0; i < sentences.size(); i++) {
                if (i != 0) {
                    topY = offset + sentenceMargin / 2;
                    offset += sentenceMargin;
                }
                
                Sentence sentence = sentences.get(i);
                ArrayList<LyricSentence> uiLines = sentence.getUiLines();
                
                for (int j = 0; j < uiLines.size(); j++) {
                    // Line margins move offset but not topY, so the top edge stays in the gap
                    // above the sentence's first line.
                    if (j != 0) {
                        offset += lineMargin;
                    }
                    
                    if (targetIndex <= globalUiLineIndex && uiLines.size() - 1 == j) {
                        bounds[0] = topY;
                        final boolean isHighlighted = (i == highlightIndex);
                        RenderPaint paint = isHighlighted ? highlightPaint : normalPaint;
                        offset += paint.getTextHeight();
                        bounds[1] = offset;
                        
                        if (i == sentences.size() - 1) {
                            bounds[1] += paddingBottom;
                        } else {
                            bounds[1] += sentenceMargin / 2;
                        }
                        
                        return bounds;
                    }
                    
                    final boolean isHighlighted = (i == highlightIndex);
                    RenderPaint paint = isHighlighted ? highlightPaint : normalPaint;
                    offset += paint.getTextHeight();
                    globalUiLineIndex++;
                }
            }
        }
        
        return bounds;
    }
    
    /**
     * Fake bold goes on translationPaint, the paint onDraw uses for the playing sentence. Only
     * true changes the style, to fill and stroke; false leaves the current style in place.
     */
    public void setTRBold(boolean fakeBold) {
        translationBold = fakeBold;
        translationPaint.setFakeBoldText(translationBold);
        if (translationBold) {
            translationPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        postInvalidate();
    }
    
    /**
     * Nothing here requests a layout or a redraw.
     */
    public void setFontSize(int fontSize) {
        normalPaint.setTextSize(fontSize);
    }
    
    /**
     * highlightPaint sizes the playing sentence's lines in the height walks and draws the selected
     * lines in onDraw.
     */
    public void setFontHSize(int fontSize) {
        highlightPaint.setTextSize(fontSize);
    }
    
    /**
     * translationPaint draws the playing sentence in onDraw, but no height walk reads its size.
     */
    public void setFontTRSize(int fontSize) {
        translationPaint.setTextSize(fontSize);
    }
    
    public Lyric getLyric() {
        return lyric;
    }
    
    /**
     * Sends a position of -3000 through the base class before stopping; onRefresh clears the
     * highlight for any negative position.
     */
    @Override
    public void stop() {
        super.updateProgress(-3000L);
        super.stop();
    }
    
    /**
     * Read by every layout walk; nothing here requests a new layout, so the change shows after the
     * next measure.
     */
    public void setLyricPaddingTop(int value) {
        paddingTop = value;
    }
    
    public void setLyricPaddingBottom(int value) {
        paddingBottom = value;
    }
    
    public int getLyricPaddingTop() {
        return paddingTop;
    }
    
    public int getLyricPaddingBottom() {
        return paddingBottom;
    }
    
    /**
     * Returns the band of the sentence holding the first selected line, via getGapsFromWord.
     */
    public int[] getSelectedStartGaps() {
        return getGapsFromWord(selectionStart);
    }
    
    /**
     * Returns the band of the sentence holding the last selected line.
     */
    public int[] getSelectedEndGaps() {
        return getGapsFromWord(selectionEnd);
    }
}
