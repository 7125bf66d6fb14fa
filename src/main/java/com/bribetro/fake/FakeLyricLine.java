/*
 * One entry of a plain-text lyric, marked by lineType as header, tag or content, which FakeLyric
 * uses to pick paint and alignment; layout defaults to left alignment, and copy duplicates the
 * entry together with its type.
 */
package com.bribetro.fake;

import android.graphics.Paint;
import android.view.Gravity;

import com.bribetro.lyric.Sentence;
import com.bribetro.lyric.WordSpan;

import java.util.ArrayList;

/**
 * @category 歌词行，包含一个或多个 SentenceLine
 *
 */
public class FakeLyricLine extends Sentence{
	
	/**
	 * Possible values of lineType; a new line starts as contentType.
	 */
	public static final int headerType=1;
	public static final int tagType=2;
	
	public static final int contentType=0;
	
	public int lineType =contentType;
	
	public FakeLyricLine(){
		super();		
	}
	
	@Override
	public boolean generateLines(Paint normalPaint, Paint hiLightPaint,
			int lineWidth, boolean xScrolling) {
		return generateLinesWithGravity(normalPaint, hiLightPaint, lineWidth, xScrolling, Gravity.LEFT);
	}

	@Override
	public Sentence copy() {
		// The lists are new, but the WordSpan and SentenceLine elements are shared with this line.
		FakeLyricLine newline = new FakeLyricLine();
		newline.text = this.text;
		newline.duration = this.duration;
		newline.startTime = this.startTime;
		// lineType has to be copied as well, or the copy would be laid out as content.
		newline.lineType = this.lineType;
		if (wordSpans != null) {
			newline.wordSpans = new ArrayList<WordSpan>();
			newline.wordSpans.addAll(wordSpans);
		}		
		newline.lines.addAll(lines);
		return newline;
	}
}
