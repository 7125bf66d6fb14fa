/*
 * Draws one timed lyric line on an Android Canvas, either as plain text or as karaoke, where a
 * per-word colour split follows playback time. Each LyricSpan in words marks a word by character
 * offsets into text and has its own start time and duration. The karaoke methods cache each word's
 * x offset and substring on the span itself the first time they run. drawIfStateChanged and
 * drawKaraokeSweep share lastState, a string key of what was last drawn, and return false without
 * drawing when the key for the current time matches it. reset clears that key and the per-word
 * states, so the next call draws everything again.
 */
package com.bribetro.ui.base;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import java.util.ArrayList;

public class LyricSentence  {

    public static final String TAG = "SentenceUI20";

    /**
     * Spans are read as character ranges of text: a word runs from its lineIndex to its wordIndex,
     * and the last word runs to the end of text. Karaoke drawing writes progress, text and state
     * back into these spans.
     */
    public final ArrayList<LyricSpan> words; // Timed words of the line

    /**
     * Key of the last drawn state. Null means nothing has been drawn since construction or reset.
     */
    private String lastState = null;
    public long startTime = 0; // Sentence start time
    public long duration = 0; // Sentence duration
    public int index = 0;
    public final String text; // Line contents

    /**
     * Horizontal shift added to the caller's x for plain and sweep drawing. highlightOffsetX is
     * used instead by the gradient mode and by drawSentenceWithOffset when highlight is true.
     */
    private final int offsetX;
    private final int highlightOffsetX;


    /**
     * Builds a line with explicit timing and no words, so getStartTime and getEndTime fall back to
     * startTime and startTime + duration.
     */
    public LyricSentence(String text, int offsetX, int highlightOffsetX, int index, long startTime, long duration) {
        this.offsetX = offsetX;
        this.highlightOffsetX = highlightOffsetX;
        this.text = text;
        this.startTime = startTime;
        this.duration = duration;
        this.words = new ArrayList<>();
        this.index = index;
    }

    /**
     * The given list is kept as is, not copied, and the karaoke methods later change its spans. A
     * null list becomes an empty one and leaves startTime and duration at 0.
     */
    public LyricSentence(String lyricContents, int offsetX, int highlightOffsetX, int index, ArrayList<LyricSpan> spans) {
       this.offsetX = offsetX;
       this.highlightOffsetX = highlightOffsetX;
       this.text = lyricContents;
        if (spans == null) {
            this.words = new ArrayList<>();
        } else {
            this.words = spans;
        }
        this.index = index;
        int count = words.size();
        // Timing is derived from the words. For a first word at 1000 and a last word at 1800
        // lasting 400, startTime is 1000 and duration is 1800 + 400 - 1000 = 1200.
        if (count > 0) {
            this.startTime = words.get(0).startTime;
            this.duration = words.get(count - 1).startTime + words.get(count - 1).duration - this.startTime;
        }
    }

    /**
    * Start time of the first word, or of the sentence if it has no words
    * */
    public long getStartTime() {
        if (words != null && words.size() > 0) {
            return words.get(0).startTime;
        }
        return startTime;
    }

    /**
     * Returns the end of the last word when there are words, otherwise startTime + duration. With
     * the example words above this gives 1800 + 400 = 2200.
     */
    public long getEndTime() {
        if (words != null && words.size() > 0) {
            return words.get(words.size() - 1).startTime + words.get(words.size() - 1).duration;
        }
        return startTime + duration;

    }

    /**
    * Builds the key describing whether the line is drawn as high or normal
    * */
    private String buildStateKey(long time, boolean alwaysDraw) {
        // When alwaysDraw is true the key is just the text, so it stays the same across calls and
        // the line is drawn once until reset. Otherwise the key flips once when time passes
        // startTime, which gives a single redraw at that moment.
        String key = text;
        if (!alwaysDraw) {
            if (startTime < time) {
                key = key + "high";
            } else {
                key = key + "normal";
            }
        }
        return key;
    }

    /**
     * True only before the first key has been stored after construction or reset.
     */
    private boolean isFirstDraw() {
        return lastState == null;
    }

    private boolean isStateChanged(String curState) {
        // A null key always counts as a change, so it can never suppress a draw.
        return curState == null || !curState.equals(lastState);
    }

    /**
     * Builds the key describing the drawing state of each word at the given time
     */
    private String buildWordState(long curTime) {
        // The key holds one digit per word plus a marker for the current word. The digits are 1
        // after the current word, 3 for it and 2 before it. The key therefore changes whenever a
        // word's drawing state or the current word's progress changes.
        StringBuffer sb = new StringBuffer();
        if (words != null) {
            int highlightIndex = -1;
            for (int i = 0; i < words.size(); i++) {
                LyricSpan span = words.get(i);
                int state = 1; // normal
                if (highlightIndex < 0) {
                    LyricSpan nextSpan = null;
                    if (i < words.size() - 1) {
                        nextSpan = words.get(i + 1);
                    }
                    // Only the first matching word adds a marker. A first word that has not
                    // started adds its start time with h, a playing word adds its elapsed ms with
                    // t, and a word followed by a gap adds its end time with h. With words at
                    // 0–500 and 500–1000 and time 700, the key is 2200t3. Because the t marker
                    // carries elapsed milliseconds, the key differs on nearly every frame while a
                    // word plays.
                    if (i == 0 && span.startTime > curTime) {
                        sb.append(span.startTime).append("h");
                        highlightIndex = 0;
                    } else if (span.startTime <= curTime && (span.startTime + span.duration) >= curTime) {
                        sb.append(curTime - span.startTime).append("t");
                        highlightIndex = i;
                    } else {
                        if (nextSpan != null && nextSpan.startTime > curTime) {
                            sb.append(span.startTime + span.duration).append("h");
                            highlightIndex = i;

                        }
                    }
                }
                if (i == highlightIndex) {
                    state = 3; // highlight
                } else {
                    // While no current word has been found, each word passed comes before it and
                    // gets 2. Once the current word is found, later words keep 1. If time is past
                    // every word, all words get 2.
                    if (i > highlightIndex && highlightIndex < 0) {
                        state = 2; // highlighted
                    }
                }
                sb.append(String.valueOf(state));
            }
        }
        return sb.toString();
    }

    /**
    * the default mode
    * */

    public boolean drawSentence(Canvas canvas, int baseX, int baseY, RenderPaint textPaint) {
        // Uses offsetX, and draws nothing for empty text or the "//" marker.
        return drawSentenceWithOffset(canvas, baseX, baseY, textPaint, false);
    }

    public boolean drawSentenceWithOffset(Canvas canvas, int baseX, int baseY, RenderPaint textPaint, boolean highlight) {
        int offset = offsetX;
        if (highlight) {
            offset = highlightOffsetX;
        }

        // Empty text and the literal "//" are treated as blank lines and draw nothing, yet the
        // call still returns true.
        if (!TextUtils.isEmpty(text) && !text.equals("//")) {
            // The stroke outline is drawn first so the fill lands on top of it.
            if (textPaint.isStroke()) {
                canvas.drawText(text, baseX + offset, baseY, textPaint.getOrCreateStrokePaint());
            }
            canvas.drawText(text, baseX + offset, baseY, textPaint);
        }
        return true;
    }

    /**
     * Draws the whole line when its high/normal state has changed
     */
    public boolean drawIfStateChanged(Canvas canvas, int startX, int startY, long curTime, RenderPaint paint, boolean isHighlighted) {
        // isHighlighted is passed as alwaysDraw. A highlighted line is therefore drawn only once
        // per reset, while a normal one redraws when playback crosses startTime.
        String curState = buildStateKey(curTime, isHighlighted);
        if (!isStateChanged(curState)) {
            return false;
        }
        // The key is recorded before the blank-text check, so a blank line also stops redrawing
        // until its key changes.
        lastState = curState;

        if (!TextUtils.isEmpty(text) && !text.equals("//")) {
            // Unlike drawSentenceWithOffset, this draws the stroke whatever isStroke returns, and
            // it positions the text with offsetX.
            canvas.drawText(text, startX + offsetX, startY, paint.getOrCreateStrokePaint());
            canvas.drawText(text, startX + offsetX, startY, paint);
        }
        return true;
    }

    /**
     * draw a line
     */
    public void drawLine(Canvas canvas, int startX, int startY, RenderPaint paint) {
        // Only empty text is skipped here; "//" is drawn like any other text, stroke first and
        // then fill.
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(this.text, startX + offsetX, startY, paint.getOrCreateStrokePaint());
            canvas.drawText(this.text, startX + offsetX, startY, paint);
        }
    }

    /**
     * Process karaoke-style lyrics
     */
    public boolean drawKaraokeGradient(Canvas canvas, int startX, int startY, long curTime, RenderPaint normalPaint, RenderPaint highlightPaint, RenderPaint startHintPaint) {
        // This mode has no state-key check, so every call draws, and each path returns true.
        if (TextUtils.isEmpty(text) || text.equals("//")) {
            return true;
        }
        // highlightOffsetX is applied once here. The no-current-word fallback below subtracts it
        // again because drawSentenceWithOffset adds it back.
        startX += highlightOffsetX;
        if (words != null) {
            int activateIndex = -1;
            float tailLength = 0;
            for (int i = 0; i < words.size(); i++) {
                LyricSpan span = words.get(i);
                float progressTail = -1;
                // On the first pass, each word's x offset is cached as the highlightPaint width of
                // text up to the previous word's wordIndex, and its substring is cached too. If an
                // index is out of range, the whole text is measured or used instead.
                if (span.progress < 0) { // cache x offset and text of the word
                    if (i != 0) {
                        try {
                            if (text.length() >= words.get(i - 1).wordIndex) {
                                span.progress = highlightPaint.measureText(text.substring(0, words.get(i - 1).wordIndex));
                            } else {
                                span.progress = span.progress + highlightPaint.measureText(text.substring(0, text.length()));
                            }
                        }catch (Exception e) {
                            span.progress = span.progress + highlightPaint.measureText(text);
                        }
                    } else {
                        span.progress = 0;
                    }
                    try {
                        if (i == words.size() - 1) {
                            span.text = text.substring(span.lineIndex, text.length());
                        } else {
                            span.text = text.substring(span.lineIndex, span.wordIndex);
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        span.text=text.substring(0,text.length());
                    }
                }
                if (activateIndex < 0) {
                    LyricSpan nextSpan = null;
                    boolean render = false;
                    if (i < words.size() - 1) {
                        nextSpan = words.get(i + 1);
                    }

                    // The current word is the first one that is playing, or the first one whose
                    // next word has not started yet, which covers the gap after a word.
                    // progressTail is the played fraction: a word starting at 1000 and lasting 400
                    // gives 0.25 at time 1100. In the gap case the fraction exceeds 1.
                    if (span.startTime <= curTime && (span.startTime + span.duration) >= curTime) {
                        activateIndex = i;
                        progressTail = (float) (curTime - span.startTime) / span.duration;
                        render = true;
                    }else {
                       if (span.startTime <= curTime && nextSpan != null && nextSpan.startTime > curTime) {
                            activateIndex = i;
                            progressTail = (float) (curTime - span.startTime) / (float)span.duration;
                            render = true;
                        }
                    }
                    if (render) {
                        // Both gradient stops sit at progressTail, so the colour switches sharply
                        // at that point. With 0.25 over an 80 px word, the first 20 px take the
                        // highlight colour and the rest take the normal colour.
                        int[] colors = new int[]{highlightPaint.getColor(), normalPaint.getColor()};
                        float[] gradientPos = new float[]{progressTail, progressTail};

                        try {
                            if (activateIndex == words.size() - 1) {
                                // tailLength is the current word's width measured with
                                // startHintPaint. It sets the gradient's extent and where the
                                // remaining text starts.
                                tailLength = startHintPaint.measureText(text.substring(span.lineIndex,text.length()));
                            } else {
                                if(text.length()>=span.wordIndex){
                                    tailLength = startHintPaint.measureText(text.substring(span.lineIndex,span.wordIndex));
                                }else{
                                    tailLength = startHintPaint.measureText(text.substring(span.lineIndex,text.length()));
                                }
                            }
                        }catch (Exception e){
                            tailLength =startHintPaint.measureText(text);
                        }
                        startHintPaint.setShader(new LinearGradient(startX + span.progress, startY, startX + span.progress + tailLength,
                                startY, colors, gradientPos, Shader.TileMode.CLAMP));
                    }
                }
            }
            // When no word is current (before the first word or after the last), the whole line is
            // drawn in one colour. It is highlighted once playback has reached the first word and
            // duration is positive, and normal otherwise.
            if (activateIndex < 0) {
                if (getStartTime() <= curTime && duration > 0) {
                    drawSentenceWithOffset(canvas,startX - highlightOffsetX,startY, highlightPaint,true);
                } else {
                    drawSentenceWithOffset(canvas,startX - highlightOffsetX,startY, normalPaint, true);
                }
                return true;
            }

            // The outline of the full line goes down first, under all the coloured layers.
            if (normalPaint.isStroke()) {
                canvas.drawText(text, startX, startY, normalPaint.getOrCreateStrokePaint());
            }

            // prevLength is the x offset of the current word, measured the same way as the cached
            // progress.
            float prevLength = 0;
            if (activateIndex > 0) {
                try {
                    if (text.length() >= words.get(activateIndex - 1).wordIndex) {
                        prevLength = prevLength + highlightPaint.measureText(text.substring(0, words.get(activateIndex - 1).wordIndex));
                    } else {
                        prevLength = prevLength + highlightPaint.measureText(text.substring(0, text.length()));
                    }
                }catch(Exception e){
                    try{
                        prevLength =prevLength+highlightPaint.measureText(text);
                    }catch (Exception e1){
                        prevLength =highlightPaint.measureText(text);
                    }
                }
            }
            LyricSpan activateSpan = words.get(activateIndex);
            String tempStr;
            try {
                    if(activateIndex == words.size() - 1){
                        tempStr = text.substring(activateSpan.lineIndex,text.length());
                    }else{
                        tempStr = text.substring(activateSpan.lineIndex,activateSpan.wordIndex);
                    }
            }catch (StringIndexOutOfBoundsException e){
                tempStr = text.substring(0,text.length());
            }
            // Words before the current one are drawn highlighted in one string from the line
            // start, together with the current word. The current word is then overdrawn with the
            // gradient paint, and the text from the next word onward is drawn in the normal colour
            // after it.
            if(activateIndex > 0 ){
                LyricSpan  selectedIndex =   words.get(activateIndex - 1);
                String prefix;
                try {
                    prefix = text.substring(0,selectedIndex.wordIndex);
                }catch (StringIndexOutOfBoundsException e){
                    prefix = text.substring(0,text.length());
                }
                canvas.drawText(prefix + tempStr, startX, startY, highlightPaint);
            }else{
                canvas.drawText(tempStr, startX + prevLength, startY, highlightPaint);
            }


            canvas.drawText(tempStr, startX + prevLength, startY, startHintPaint);
            if (activateIndex < words.size() - 1) {
                LyricSpan nextSpan = words.get(activateIndex + 1);
                String restStr;
                try{
                    restStr = text.substring(nextSpan.lineIndex, text.length());
                }catch (StringIndexOutOfBoundsException e){
                    restStr = text.substring(0, text.length());
                }
                canvas.drawText(restStr, startX + prevLength + tailLength, startY, normalPaint);
            }
        }
        return true;

    }
    
     /**
     * Process karaoke-style lyrics
     */

    public boolean drawKaraokeSweep(Canvas canvas, int startX, int startY, long curTime, RenderPaint normalPaint, RenderPaint highlightPaint, RenderPaint stroke) {
        // Unlike the gradient mode, this draws only when the per-word key changes. It then
        // repaints only the playing word and the words whose state has moved.
        boolean firstDraw = isFirstDraw();
        String curState = buildWordState(curTime);
        if (!isStateChanged(curState)) {
            return false;
        }
        lastState = curState;
        if (TextUtils.isEmpty(text) || text.equals("//")) {
            return true;
        }
        // offsetX, not highlightOffsetX, positions this mode.
        startX += offsetX;
        int activateIndex = -1;
        // The full outline in the normal stroke paint is drawn only on the first call after
        // construction or reset.
        if (firstDraw) {
            canvas.drawText(text, startX, startY, normalPaint.getOrCreateStrokePaint());
        }
        if (words != null) {
            for (int i = 0; i < words.size(); i++) {
                LyricSpan span = words.get(i);
                float progressTail = 0;
                if (span.progress < 0) { // cache x offset and text of the word
                    if (i != 0) {
                        try {
                            if (text.length() >= words.get(i - 1).wordIndex) {
                                span.progress = highlightPaint.measureText(text.substring(0, words.get(i - 1).wordIndex));
                            } else {
                                span.progress = span.progress + highlightPaint.measureText(text.substring(0, text.length()));
                            }
                        }catch (Exception e){
                            span.progress = span.progress + highlightPaint.measureText(text);
                        }
                    } else {
                        span.progress = 0;
                    }
                    try {
                        if (i == words.size()-1) {
                            span.text = text.substring(span.lineIndex,text.length());
                        } else {
                            span.text = text.substring(span.lineIndex,span.wordIndex);
                        }
                    }catch (StringIndexOutOfBoundsException e){
                        span.text =text.substring(0,text.length());
                    }
                }
                if (activateIndex < 0) {
                    LyricSpan nextSpan = null;
                    if (i < words.size() - 1) {
                        nextSpan = words.get(i + 1);
                    }
                    // A first word that has not started yet counts as current, with a negative
                    // fraction, so the digits and the shader match the key built by
                    // buildWordState.
                    if (i == 0 && span.startTime > curTime) {
                        activateIndex = 0;
                        progressTail = (float) (curTime - span.startTime) / (float) span.duration;
                    }else if (span.startTime <= curTime && (span.startTime + span.duration) >= curTime ){
                        activateIndex = i;
                        progressTail = (float) (curTime - span.startTime) / (float) span.duration;
                    }else {
                        if (nextSpan != null && nextSpan.startTime > curTime) {
                            activateIndex = i;
                            progressTail = (float) (curTime - span.startTime) / span.duration;
                        }
                    }
                    // The shader on stroke is rebuilt for each word up to and including the
                    // current one. The last one set therefore belongs to the current word, or to
                    // the last word when none is current.
                    int[] colors = new int[]{highlightPaint.getColor(), normalPaint.getColor()};
                    float[] gradientPos = new float[]{progressTail, progressTail};
                    float tailLength = 0;
                    try {
                        if(activateIndex == words.size()-1){
                            tailLength = stroke.measureText(text.substring(span.lineIndex, text.length()));
                        }else{
                            if(text.length()>=span.wordIndex){
                                tailLength = stroke.measureText(text.substring(span.lineIndex,span.wordIndex));
                            }else{
                                tailLength = stroke.measureText(text.substring(span.lineIndex,text.length()));
                            }
                        }
                    }catch (Exception e){
                        tailLength =stroke.measureText(text);
                    }
                    stroke.setShader(new LinearGradient(startX + span.progress, startY, startX + span.progress + tailLength,
                            startY, colors, gradientPos, Shader.TileMode.CLAMP));

                }
                // These states match buildWordState: 3 for the current word, 2 for words before it
                // and 1 for words after it.
                int state = 1;
                if(i == activateIndex){
                    state =3;
                }else{
                    if(i > activateIndex && activateIndex < 0){
                        state = 2;
                    }
                }
                // The current word is redrawn on every drawing call, outline first and then the
                // gradient paint. span.state caches what each word was last drawn as.
                if (state == 3) {
                    canvas.drawText(span.text, startX + span.progress, startY, normalPaint.getOrCreateStrokePaint());
                    canvas.drawText(span.text, startX + span.progress, startY, stroke);
                    span.state = state;

                } else if(state != span.state){
                    // Other words are redrawn only when their state differs from the cached one.
                    // Their x is recomputed the same way as the cached progress.
                    float x = startX;
                    if (i != 0) {
                        try {
                            if (text.length() >= words.get(i - 1).wordIndex) {
                                x = x + highlightPaint.measureText(text.substring(0, words.get(i - 1).wordIndex));
                            } else {
                                x = x + highlightPaint.measureText(text.substring(0, text.length()));
                            }
                        }catch (Exception e){
                            x =x + highlightPaint.measureText(text);
                        }
                    }
                    // Words in state 2 use highlightPaint and words in state 1 use normalPaint.
                    RenderPaint curPaint =highlightPaint;
                    if (state == 1) {
                        curPaint = normalPaint;
                    }
                    canvas.drawText(span.text, x, startY, normalPaint.getOrCreateStrokePaint());
                    canvas.drawText(span.text, x, startY, curPaint);
                    span.state = state;
                }
            }
        }
        return true;
    }

    public void reset() {
        if (words != null) {
            for (int i = 0; i < words.size(); i++) {
                // State 0 matches none of the states 1 to 3, so the next sweep redraws every word.
                // Clearing lastState below also makes that next call a first draw.
                words.get(i).state = 0;
            }
        }
        lastState = null;
    }
}
