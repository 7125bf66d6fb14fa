/*
 * Turns one timed lyric sentence into display lines for a given width. Each generate method
 * measures the whole text first: if it fits, it makes one line aligned by gravity; if clipOverflow
 * is on, one unaligned line; otherwise it wraps the text with TextWrapper and splits the word
 * spans across the wrapped lines. The deprecated pair fills lines with SentenceLine objects from
 * two Paints, while generateUILines fills uiLines with LyricSentence rows from a LayoutConfig,
 * numbered from a row index the caller passes. Each call clears its list first, so the last call
 * wins.
 */
package com.bribetro.lyric;

import android.graphics.Paint;
import android.view.Gravity;

import com.bribetro.log.Logger;
import com.bribetro.log.TextWrapper;
import com.bribetro.ui.base.LyricSentence;
import com.bribetro.ui.base.LyricSpan;

import java.util.ArrayList;

public class Sentence {

    public static final String TAG = "Sentence";

    public String text;
    public long startTime;
    public long duration;
    /**
     * Per-word timing; null means sentence-level timing only, which generateUILines spreads over
     * wrapped rows by character share.
     */
    public ArrayList<WordSpan> wordSpans;

    /**
     * lines is filled by the deprecated methods and uiLines by generateUILines; Lyric sums their
     * sizes into totalHeight.
     */
    public ArrayList<SentenceLine> lines = new ArrayList<>();
    public ArrayList<LyricSentence> uiLines = new ArrayList<>();

    public Sentence(){

    }

    public Sentence copy() {
        Sentence s = new Sentence();
        s.text = text;
        s.duration = duration;
        s.startTime = startTime;
        // New lists with the same elements: WordSpan fields are final, and generating on the copy
        // clears and refills only the copy's own lists.
        if (wordSpans != null){
            s.wordSpans = new ArrayList<>();
            s.wordSpans.addAll(wordSpans);
        }
        s.lines.addAll(lines);
        s.uiLines.addAll(uiLines);
        return s;
    }

    @Deprecated
    public boolean generateLines(Paint paint, Paint highlightPaint, int width, boolean clipOverflow) {
        return generateLinesWithGravity(paint, highlightPaint, width, clipOverflow, Gravity.CENTER);
    }

    @Deprecated
    public boolean generateLinesWithGravity(Paint paint, Paint highlightPaint, int width, boolean clipOverflow, int gravity) {
        if (width <= 0) {
            Logger.error(TAG, " [generateUILyricLineList] width <= 0, return.");
            return false;
        }
        // Width <= 0 returns before this clear, so the old lines survive a rejected call.
        lines.clear();
        int textWidth = (int) paint.measureText(text);
        int lineStartOffX = 0;
        int aheadLineStartOffX = 0;
        // Fit is judged with paint, but lineStartOffX is measured with highlightPaint and
        // aheadLineStartOffX with paint, so the two offsets differ when the paints differ, and
        // either can go negative.
        if (textWidth <= width) {
            // LEFT and any gravity not listed keep both offsets at 0; CENTER halves the spare
            // width, e.g. width 400 and text 250 give 75.
            switch (gravity) {
                case Gravity.LEFT:
                    break;
                case Gravity.RIGHT:
                    lineStartOffX = width - (int) highlightPaint.measureText(text);
                    aheadLineStartOffX = width - (int) paint.measureText(text);
                    break;
                case Gravity.CENTER:
                    lineStartOffX = (width - (int) highlightPaint.measureText(text)) >> 1;
                    aheadLineStartOffX = (width - (int) paint.measureText(text)) >> 1;
                    break;
            }
            SentenceLine line = new SentenceLine(text, lineStartOffX, aheadLineStartOffX, wordSpans);
            lines.add(line);
        } else if (clipOverflow) {
            SentenceLine line = new SentenceLine(text, 0, 0, wordSpans);
            lines.add(line);
        } else {
            String[] wrapLines = TextWrapper.wrap(text, paint, width, width);
            int wrapLineSize = wrapLines.length;
            if (wrapLineSize > 0) {
                // wordSpanOffX counts characters through the end of the current wrapped line;
                // switchWordSpanIndex carries over between lines, so each line resumes at the span
                // where the previous one stopped.
                int wordSpanOffX = 0;
                // lastTagChangedLine holds the span index where the current line's scan began, so
                // only the first span looked at on a later line sets lineStartChar and
                // wordSpanTagOffX.
                int lastTagChangedLine = 0;
                int wordSpanTagOffX = 0;
                int switchWordSpanIndex = 0;
                int lineStartChar = 0;
                for (int i = 0; i < wrapLineSize; i++) {
                    switch (gravity) {
                        case Gravity.LEFT:
                            break;
                        case Gravity.RIGHT:
                            lineStartOffX = width - (int) highlightPaint.measureText(wrapLines[i]);
                            aheadLineStartOffX = width - (int) paint.measureText(wrapLines[i]);
                            break;
                        case Gravity.CENTER:
                            lineStartOffX = (width - (int) highlightPaint.measureText(wrapLines[i])) >> 1;
                            aheadLineStartOffX = (width - (int) paint.measureText(wrapLines[i])) >> 1;
                            break;
                    }

                    ArrayList<WordSpan> aLineSpanList = null;
                    if (wordSpans != null) {
                        wordSpanOffX += wrapLines[i].length();
                        aLineSpanList = new ArrayList<>();
                        // 将字的偏移换算为本行内的偏移
                        for (; switchWordSpanIndex < wordSpans.size(); switchWordSpanIndex++) {
                            // If no span reaches this line's end, the loop uses up all remaining
                            // spans here and later lines get empty span lists.
                            WordSpan ws = wordSpans.get(switchWordSpanIndex);
                            if (i != 0) {
                                if (lastTagChangedLine == switchWordSpanIndex) {
                                    lineStartChar = wordSpanOffX - wrapLines[i].length();
                                    // Subtracting lineStartChar and then this value puts the
                                    // line's first span at column 0 and keeps later spans at their
                                    // distance from it.
                                    wordSpanTagOffX = ws.startChar - lineStartChar;
                                }
                            }
                            if (ws.startChar <= wordSpanOffX && ws.endChar >= wordSpanOffX) {
                                if (i == 0) {
                                    aLineSpanList.add(new WordSpan(ws.startTime, ws.endTime, ws.startChar, wrapLines[i].length()));
                                } else {
                                    aLineSpanList.add(new WordSpan(ws.startTime, ws.endTime, ws.startChar - lineStartChar - wordSpanTagOffX, wrapLines[i].length()));
                                }
                                // The explicit increment is needed because break skips the for
                                // loop's own increment.
                                switchWordSpanIndex++;
                                lastTagChangedLine = switchWordSpanIndex;
                                break;
                            } else {
                                //该字不跨越行尾,检索下个wordSpan
                                if (i == 0) {
                                    // On the first line spans are kept as they are, since its
                                    // columns already match the sentence text.
                                    aLineSpanList.add(ws);
                                } else {
                                    int startChar = ws.startChar - lineStartChar - wordSpanTagOffX;
                                    int endChar = ws.endChar - lineStartChar - wordSpanTagOffX;
                                    aLineSpanList.add(new WordSpan(ws.startTime, ws.endTime, startChar, endChar));
                                }
                            }
                        }
                    }
                    SentenceLine line = new SentenceLine(wrapLines[i], lineStartOffX, aheadLineStartOffX, aLineSpanList);
                    lines.add(line);
                }
            }
        }
        return true;
    }


    /**
     * sentenceIndex acts as a row number: single-row results carry it unchanged, and wrapped rows
     * take it, it + 1 and so on, which is how Lyric numbers rows across sentences.
     */
    public boolean generateUILines(LayoutConfig layoutConfig, int sentenceIndex) {
        if (layoutConfig == null || layoutConfig.width <= 0) {
            Logger.error(TAG, " [generateUILyricLineList] width <= 0, return.");
            return false;
        }
        uiLines.clear();
        // Fit and wrapping use mainPaint, lineStartOffX uses subPaint, and aheadLineStartOffX uses
        // measurePaint, which stays the constructor's paint after setMainPaint.
        int textWidth = (int) layoutConfig.mainPaint.measureText(text);
        int lineStartOffX = 0;
        int aheadLineStartOffX = 0;
        if (textWidth <= layoutConfig.width) {
            // Only CENTER and RIGHT shift the line; every other gravity, LEFT included, leaves
            // both offsets at 0.
            if (layoutConfig.gravity == Gravity.CENTER) {
                lineStartOffX = (layoutConfig.width - (int) layoutConfig.subPaint.measureText(text)) >> 1;
                aheadLineStartOffX = (layoutConfig.width - (int) layoutConfig.measurePaint.measureText(text)) >> 1;
            } else if (layoutConfig.gravity == Gravity.RIGHT) {
                lineStartOffX = layoutConfig.width - (int) layoutConfig.subPaint.measureText(text);
                aheadLineStartOffX = layoutConfig.width - (int) layoutConfig.measurePaint.measureText(text);
            }

            // With word spans the row takes span timing in the sentence's own columns; without
            // them it takes the sentence startTime and duration.
            if (wordSpans != null) {
                int startChar = 0;
                int endChar = 0;
                ArrayList<LyricSpan> aLineSpanList = new ArrayList<>();
                for (int j = 0; j < wordSpans.size(); j++) {
                    WordSpan ws = wordSpans.get(j);
                    startChar = ws.startChar;
                    endChar = ws.endChar;
                    aLineSpanList.add(new LyricSpan(ws.startTime, ws.endTime, startChar, endChar));
                }
                LyricSentence sentence = new LyricSentence(text, lineStartOffX, aheadLineStartOffX, sentenceIndex, aLineSpanList);
                uiLines.add(sentence);
            } else {
                LyricSentence sentence = new LyricSentence(text, lineStartOffX, aheadLineStartOffX, sentenceIndex, startTime, duration);
                uiLines.add(sentence);
            }
        } else if (layoutConfig.clipOverflow) {
            if (wordSpans != null) {
                int startChar = 0;
                int endChar = 0;
                ArrayList<LyricSpan> aLineSpanList = new ArrayList<>();
                for (int j = 0; j < wordSpans.size(); j++) {
                    WordSpan ws = wordSpans.get(j);
                    startChar = ws.startChar;
                    endChar = ws.endChar;
                    aLineSpanList.add(new LyricSpan(ws.startTime, ws.endTime, startChar, endChar));
                }
                LyricSentence sentence = new LyricSentence(text, 0, 0, sentenceIndex, aLineSpanList);
                uiLines.add(sentence);
            } else {
                LyricSentence sentence = new LyricSentence(text, 0, 0, sentenceIndex, startTime, duration);
                uiLines.add(sentence);
            }
        } else {
            // Same span-splitting walk as the deprecated method, producing LyricSpan rows; only
            // here does each wrapped row get its own row number.
            String[] wrapLines = TextWrapper.wrap(text, layoutConfig.mainPaint, layoutConfig.width, layoutConfig.width);
            int wrapLineSize = wrapLines.length;
            if (wrapLineSize > 0) {
                int wordSpanOffX = 0;
                int lastTagChangedLine = 0;
                int wordSpanTagOffX = 0;
                int switchWordSpanIndex = 0;
                int lineStartChar = 0;
                for (int i = 0; i < wrapLineSize; i++) {
                    if (layoutConfig.gravity == Gravity.CENTER) {
                        lineStartOffX = (layoutConfig.width - (int) layoutConfig.subPaint.measureText(wrapLines[i])) >> 1;
                        aheadLineStartOffX = (layoutConfig.width - (int) layoutConfig.measurePaint.measureText(wrapLines[i])) >> 1;
                    } else if (layoutConfig.gravity == Gravity.RIGHT) {
                        lineStartOffX = layoutConfig.width - (int) layoutConfig.subPaint.measureText(wrapLines[i]);
                        aheadLineStartOffX = layoutConfig.width - (int) layoutConfig.measurePaint.measureText(wrapLines[i]);
                    }

                    if (wordSpans != null) {
                        wordSpanOffX += wrapLines[i].length();
                        ArrayList<LyricSpan> aLineSpanList = new ArrayList<>();
                        // 将字的偏移换算为本行内的偏移
                        for (; switchWordSpanIndex < wordSpans.size(); switchWordSpanIndex++) {
                            WordSpan ws = wordSpans.get(switchWordSpanIndex);
                            if (i != 0) {
                                if (lastTagChangedLine == switchWordSpanIndex) {
                                    lineStartChar = wordSpanOffX - wrapLines[i].length();
                                    wordSpanTagOffX = ws.startChar - lineStartChar;
                                }
                            }
                            if (ws.startChar <= wordSpanOffX && ws.endChar >= wordSpanOffX) {
                                if (i == 0) {
                                    aLineSpanList.add(new LyricSpan(ws.startTime, ws.endTime, ws.startChar, wrapLines[i].length()));
                                } else {
                                    aLineSpanList.add(new LyricSpan(ws.startTime, ws.endTime, ws.startChar - lineStartChar - wordSpanTagOffX, wrapLines[i].length()));
                                }
                                switchWordSpanIndex++;
                                lastTagChangedLine = switchWordSpanIndex;
                                break;
                            } else {
                                //该字不跨越行尾,检索下个wordSpan
                                if (i == 0) {
                                    // Unlike the deprecated method, a new LyricSpan is made even
                                    // on the first line.
                                    aLineSpanList.add(new LyricSpan(ws.startTime, ws.endTime, ws.startChar, ws.endChar));
                                } else {
                                    int startChar = ws.startChar - lineStartChar - wordSpanTagOffX;
                                    int endChar = ws.endChar - lineStartChar - wordSpanTagOffX;
                                    aLineSpanList.add(new LyricSpan(ws.startTime, ws.endTime, startChar, endChar));
                                }
                            }
                        }
                        // Post-increment gives this row the current number and the next row the
                        // one after.
                        LyricSentence sentence = new LyricSentence(wrapLines[i], lineStartOffX, aheadLineStartOffX, sentenceIndex++, aLineSpanList);
                        uiLines.add(sentence);
                    } else {
                        // Text is non-empty here, since its width exceeded a positive width.
                        // Duration is shared by character count: 10 characters, duration 3000 and
                        // lines of 6 and 4 give rows at startTime + 0 for 1800 and startTime +
                        // 1800 for 1200.
                        long startTimeLine = (long) ((float) duration * wordSpanOffX / text.length()) + this.startTime;
                        long durationLine = (long) ((float) duration * wrapLines[i].length() / text.length());
                        LyricSentence sentence = new LyricSentence(wrapLines[i], lineStartOffX, aheadLineStartOffX, sentenceIndex++, startTimeLine, durationLine);
                        uiLines.add(sentence);
                        // Advanced only after use, so in this branch wordSpanOffX is the count of
                        // characters before the current line, while the span branch adds first and
                        // counts through it.
                        wordSpanOffX += wrapLines[i].length();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Counts the deprecated lines only; Lyric's row total for layout passes uses getUiLineCount.
     */
    public int getLineCount(){
        return lines.size();
    }

    public ArrayList<SentenceLine> getLines() {
        return lines;
    }

    public ArrayList<LyricSentence> getUiLines(){return uiLines;}

    public int getUiLineCount(){
        return uiLines.size();
    }
}
