/*
 * Holds a timed list of sentences and lays them out as display rows, keeping totalHeight as the
 * row count summed over all sentences. generateLinesWithGravity fills each Sentence's lines, while
 * generateLinesFromLayout fills uiLines and numbers rows consecutively across sentences;
 * regenerateLine then redoes one sentence. isLayoutChanged compares the stored LayoutConfig with a
 * new width and gravity. It also finds the text playing at a given time, renders LRC text and
 * copies another Lyric's sentences.
 */
package com.bribetro.lyric;

import android.graphics.Paint;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.bribetro.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lyric {

    public static final String TAG = "Lyric";

    /**
     * Format code: getTypeName maps 10, 11, 20, 30 and 40 to names, toLrcText treats 30 as plain
     * text, and LyricFactory.appendSentence accepts only 20.
     */
    public int type;
    public int extra;
    /**
     * Copy-on-write, so the loops here iterate a snapshot and do not throw if another thread adds
     * or clears sentences meanwhile.
     */
    public CopyOnWriteArrayList<Sentence> sentences;
    private LayoutConfig layoutConfig;
    /**
     * Sum of line counts from the last layout pass, counted in rows, not pixels.
     */
    protected int totalHeight = 0;
    protected String tagName = null;
    protected boolean tagEnabled = false;

    public Lyric(int type, int extra, ArrayList<Sentence> sentences) {
        this.type = type;
        this.extra = extra;
        // A null list stays null rather than becoming empty, so methods here check for null before
        // iterating.
        this.sentences = sentences != null ? new CopyOnWriteArrayList<Sentence>(sentences) : null;
    }

    public Lyric(Lyric other) {
        if (other == null) throw new RuntimeException("Cannot New Lyric From NULL.");
        copyFrom(other);
    }

    public boolean generateLines(Paint paint, Paint highlightPaint, int width, boolean clipOverflow) {
        if (width <= 0) {
            Logger.error(TAG, " [generateUILyricLineList] width < 0, return.");
            return false;
        }
        generateLinesWithGravity(paint, highlightPaint, width, clipOverflow, Gravity.CENTER);
        return true;
    }

    public boolean generateLinesWithGravity(Paint paint, Paint highlightPaint, int width, boolean clipOverflow, int gravity) {
        if (width <= 0) {
            Logger.error(TAG, " [generateUILyricLineList] width < 0, return.");
            return false;
        }
        totalHeight = 0;
        if (sentences != null) {
            Logger.debug(TAG, "gravity : " + gravity);
            for (Sentence sentence : sentences) {
                sentence.generateLinesWithGravity(paint, highlightPaint, width, clipOverflow, gravity);
                totalHeight += sentence.getLineCount();
            }
        }
        return true;
    }

    public boolean generateLinesFromLayout(LayoutConfig layoutConfig) {
        if (layoutConfig == null || layoutConfig.width <= 0) {
            Logger.error(TAG, " [generateUILyricLineList] width < 0, return.");
            return false;
        }
        this.layoutConfig = layoutConfig;
        totalHeight = 0;
        if (sentences != null) {
            for (Sentence sentence : sentences) {
                // totalHeight doubles as this sentence's first row index: sentences of 2, 1 and 3
                // rows start at rows 0, 2 and 3, and the total ends at 6.
                sentence.generateUILines(layoutConfig, totalHeight);
                totalHeight += sentence.getUiLineCount();
            }
        }
        return true;
    }

    /**
     * Type 30 (TextLyric) or a null list gives "". Each sentence becomes [mm:ss.SS]text, with CRLF
     * between sentences but none after the last; SS prints hundredths of a second as two digits.
     */
    public String toLrcText() {
        if (sentences != null && type != 30) {
            StringBuffer sb = new StringBuffer();
            // UTC stops the formatter from adding the device time-zone offset, so 65432 ms prints
            // as 01:05, and the next line adds .43 from 432 / 10.
            SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            int count = 0;
            for (Sentence sentence : sentences) {
                sb.append("[");
                sb.append(dateFormat.format(sentence.startTime));
                sb.append(String.format(Locale.CHINA, ".%02d", (sentence.startTime % 1000) / 10));
                sb.append("]");
                sb.append(sentence.text);
                if (count != sentences.size() - 1) {
                    sb.append("\r\n");
                }
                count++;
            }
            return sb.toString();
        }
        return "";
    }

    public int getSentenceCount() {
        return sentences != null ? sentences.size() : 0;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public boolean isEmpty() {
        return sentences == null || sentences.size() == 0;
    }

    public void copyFrom(Lyric src) {
        type = src.type;
        extra = src.extra;
        // Reuses an existing list; the copy constructor arrives here with a null list, so it gets
        // a new one.
        if (sentences == null) {
            sentences = new CopyOnWriteArrayList<Sentence>();
        } else {
            sentences.clear();
        }
        // src.sentences must be non-null. Each Sentence is copied, so the two Lyrics share no
        // Sentence objects; tagName, tagEnabled and layoutConfig are not carried over.
        for (Sentence s : src.sentences) {
            sentences.add(s.copy());
        }
        totalHeight = src.getTotalHeight();
    }

    public void clearSentences() {
        totalHeight = 0;
        if (sentences != null)
            sentences.clear();
    }

    public String getSentenceTextAt(long time, boolean withUnlockTag) {
        if (sentences != null && !sentences.isEmpty()) {
            // Starts from the first sentence, so a time before every start still returns the first
            // sentence's text.
            Sentence find = sentences.get(0);
            boolean isLatest = true;
            for (Sentence sentence : sentences) {
                // The scan stops at the first sentence starting after time, so with ascending
                // starts it picks the last one already begun: starts 0, 4000 and 9000 with time
                // 5000 pick the second.
                if (sentence.startTime > time) {
                    isLatest = false;
                    break;
                } else {
                    find = sentence;
                }
            }
            // isLatest means no sentence starts after time, so the end tag appears only once time
            // passes the end of the last sentence.
            if (withUnlockTag && isLatest && time > find.startTime + find.duration) {
                return "LYRIC_END_TAG";
            }
            return find.text;
        }
        return null;
    }

    public boolean isLayoutChanged(int width, int gravity) {
        return layoutConfig == null || layoutConfig.isChanged(width, gravity);
    }

    public String getTagName() {
        return tagName;
    }

    public Boolean getTagEnabled() {
        return tagEnabled;
    }

    public void setTag(String tagName, boolean show) {
        this.tagName = tagName;
        this.tagEnabled = show;
    }

    public static boolean hasSentences(Lyric l) {
        return (l != null && l.sentences != null && l.sentences.size() != 0);
    }

    public String toString() {
        return super.toString() + " " + getTypeName() + " " + getSentenceSize();
    }

    public int getSentenceSize() {
        // Unlike getSentenceCount, a null list gives -1, letting toString tell a null list from an
        // empty one.
        return sentences == null ? -1 : sentences.size();
    }

    public String getTypeName() {
        switch (type) {
            case 10:
                return "Lrc";
            case 11:
                return "Lrc_No_H";
            case 20:
                return "QRC";
            case 30:
                return "TextLyric";
            case 40:
                return "FakeLyric";
            default:
                return "DefaultType";
        }
    }

    public int regenerateLine(LayoutConfig layoutConfig, int sentenceIndex) {
        if (layoutConfig == null || layoutConfig.width <= 0) {
            Logger.error(TAG, " [reGenerateUIList20] width < 0, return.");
            return 0;
        }
        int lastUILineCount = 0;
        int currUILineCount = 0;
        // An index out of range or a null entry leaves both counts at 0 and returns 0 without
        // touching totalHeight.
        if (sentences != null && sentenceIndex > -1 && sentenceIndex < sentences.size()) {
            Sentence sentence = sentences.get(sentenceIndex);
            if (sentence != null) {
                lastUILineCount = sentence.getUiLineCount();
                totalHeight -= lastUILineCount;
                // The first row index is the sum of the uiLines counts of all earlier sentences,
                // matching the numbering of generateLinesFromLayout.
                int rowsBefore = 0;
                for (int i = 0; i < sentenceIndex; i++) {
                    Sentence before = sentences.get(i);
                    if (before != null) rowsBefore += before.getUiLineCount();
                }
                sentence.generateUILines(layoutConfig, rowsBefore);
                currUILineCount = sentence.getUiLineCount();
                totalHeight += currUILineCount;
            }
        }
        // Positive when the sentence now needs more rows, e.g. 3 rows after 2 before returns 1.
        return currUILineCount - lastUILineCount;
    }

    public boolean sameTagAs(@Nullable Lyric other) {
        // The ternary's condition is other != null && tagName != null; when both hold the tag
        // names are compared, otherwise the result is identity with this.
        return other != null && tagName != null ? tagName.equals(other.getTagName()) : other == this;
    }
}
