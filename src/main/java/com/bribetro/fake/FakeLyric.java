/*
 * Holds a plain-text lyric whose sentences are FakeLyricLine entries of three kinds, and lays them
 * out into display lines. generateLines picks a paint and alignment for each entry from its
 * lineType, then adds up the resulting display-line counts per kind and in total. The per-kind
 * entry counts are set by FakeLyricParser, and copyFrom carries all six counters along with the
 * base state.
 */
package com.bribetro.fake;

import android.graphics.Paint;
import android.view.Gravity;

import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;

import java.util.ArrayList;

/**
 * @category 歌词文件，包含歌词数据和生成歌词行
 */
public class FakeLyric extends Lyric {

	/**
	 * Counts of header, content and tag entries as read by FakeLyricParser; generateLines leaves
	 * these three untouched.
	 */
	public int headerCount=0;
	public int lineCount=0;
	public int tagCount=0;
	/**
	 * Display lines produced per kind by the last generateLines call, reset to 0 at its start.
	 */
	public int headerLength=0;
	public int tagLength=0;
	public int contentLength=0;

	/**
	 * @param lyricType 歌词类型
	 * @param offset 偏移量
	 * @param sentences 歌词列表
	 */
	public FakeLyric(int lyricType, int offset, ArrayList<Sentence> sentences) {
		super(lyricType, offset, sentences);

	}

	@Override
	public boolean generateLines(Paint normalPaint, Paint highlightPaint,
			int maxLineWidth, boolean isXScrolling) {
		totalHeight = 0;
		this.headerLength = 0;
		this.tagLength = 0;
		this.contentLength = 0;
		if (sentences != null) {
			for (Sentence sentence : sentences) {
				if(sentence == null) {
					continue;
				}

				// Entries of other Sentence types are not laid out here, yet they still add their
				// current line count to totalHeight below.
				if(sentence instanceof FakeLyricLine) {
					if(((FakeLyricLine)sentence).lineType == FakeLyricLine.contentType) {
						sentence.generateLines(highlightPaint, highlightPaint, maxLineWidth, isXScrolling);
						this.contentLength += sentence.getLineCount();

					} else if(((FakeLyricLine)sentence).lineType == FakeLyricLine.headerType) {
						// Headers are centred and drawn with the normal paint; content and tag
						// entries pass the highlight paint as both paints and get the left
						// alignment of FakeLyricLine.generateLines.
						sentence.generateLinesWithGravity(normalPaint, normalPaint, maxLineWidth, isXScrolling, Gravity.CENTER);
						this.headerLength += sentence.getLineCount();

					} else if(((FakeLyricLine)sentence).lineType == FakeLyricLine.tagType){
						sentence.generateLines(highlightPaint, highlightPaint, maxLineWidth, isXScrolling);
						this.tagLength += sentence.getLineCount();
					}
				}				

				if (sentence != null) {
					totalHeight += sentence.getLineCount();
				}
			}
		}

		return true;
	}

	@Override
	public void copyFrom(Lyric lyric) {
		super.copyFrom(lyric);

		if(lyric instanceof FakeLyric) {
			FakeLyric lrcLyric = (FakeLyric) lyric;
			this.headerCount = lrcLyric.headerCount;
			this.headerLength = lrcLyric.headerLength;
			this.lineCount = lrcLyric.lineCount;
			this.contentLength = lrcLyric.contentLength;
			this.tagCount = lrcLyric.tagCount;
			this.tagLength = lrcLyric.tagLength;
		}
	}

}
