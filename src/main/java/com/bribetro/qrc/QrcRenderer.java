/*
 * Draws one timed sentence line by line at a given playback time, highlighting sung text and
 * scrolling long lines sideways through the inherited scrollCallback. Each SentenceLine is treated
 * as current, not yet started or finished. The current line gets a gradient across the word being
 * sung, placed after the width of the words before it; the others are drawn in the outline or
 * highlight paint alone. Lines are stacked downward by line height plus margin.
 */
package com.bribetro.qrc;

import android.graphics.Canvas;

import com.bribetro.lrc.LrcDrawer;
import com.bribetro.lyric.ScrollCallback;
import com.bribetro.lyric.Sentence;
import com.bribetro.lyric.SentenceLine;
import com.bribetro.lyric.WordSpan;
import com.bribetro.widget.LyricViewParams;

import java.util.ArrayList;

/**
 * @category 逐字歌词渲染实现类，
 *             使用前需要设置ScrollCallback实现类
 */
public class QrcRenderer extends LrcDrawer {

	public QrcRenderer(ScrollCallback scrollCallback) {
		super(scrollCallback);
	}

	/**
	 * @param sentence 歌词
	 * @param c Canvas
	 * @param lyricViewParams 歌词样式
	 * @param x 歌词x坐标
	 * @param y 歌词y坐标
	 * @param mMaxLineWidth 最大宽度
	 * @param time 歌词播放到的时间
	 * @param isXScrolling 是否完成歌词行X方向滚动
	 * @param isEnableScroll 是否使能使能歌词行X方向滚动
	 */
	public void drawLyricLine(Sentence sentence, Canvas c,
			LyricViewParams.LyricPaints lyricViewParams, int x, int y, int mMaxLineWidth,
			long time, boolean isXScrolling, boolean isEnableScroll) {

		final ArrayList<SentenceLine> lines = sentence.getLines();
		int lineHeight = lyricViewParams.lineHeight + lyricViewParams.lineMargin;
		for (SentenceLine line : lines) {
			if(line.segments == null) {
				continue;
			}

			// On the current line the loop picks the word being sung: a word wins if it has
			// started and the next word has not, so gaps between words stay on the earlier word.
			// The last word needs the time to fall within its startTime plus endTime; with no
			// match, curWord ends on the last index.
			if (line.getStartTime() <= time && line.getEndTime() >= time) {
				WordSpan curTime = null;
				float progress = 0;
				int curWord = 0;
				for (int i = 0; i < line.segments.size(); i++) {
					curTime = line.segments.get(i);
					WordSpan nextTime = i < (line.segments.size() - 1) ? line
							.segments.get(i + 1) : null;
					// 跳过空字间隔:当前时间>=单字开始时间,当前时间<下一个逐字开始时间
					if (curTime.startTime <= time && nextTime != null
							&& nextTime.startTime > time) {
						// progress is elapsed time over endTime: a word starting at 1000 with
						// endTime 200 gives 0.5 at time 1100, and values above 1 during a gap that
						// follows it.
						progress = (time - curTime.startTime)
								/ (float) curTime.endTime;
						curWord = i;
						break;

				    } else if(curTime.startTime <= time && curTime.startTime+curTime.endTime >= time ){
						// 在 逐字时间内
						progress = (time - curTime.startTime)
								/ (float) curTime.endTime;
						curWord = i;
						break;

					} else {
						// 未命中时停留在最后检查的字
						curWord = i;
					}
				}

				if (curTime != null) {
					float prepreogressInvisible = 0;
					// Width of the text up to the previous word's endChar, clamped to the text
					// length; the gradient starts at this point.
					if (curWord != 0) {
						try {
							if (line.text.length() >= line.segments
									.get(curWord - 1).endChar) {
								prepreogressInvisible = lyricViewParams.hiLightPaint
										.measureText(line.text.substring(
												0, line.segments
														.get(curWord - 1).endChar));
							} else {
								prepreogressInvisible = lyricViewParams.hiLightPaint
										.measureText(line.text.substring(0,
												line.text.length()));
							}
						} catch (Exception e) {
							prepreogressInvisible = lyricViewParams.hiLightPaint
									.measureText(line.text);
						}
					}

					float curProgressWidth = 0;
					try {
						// Width of the current word; the last word reaches to the end of the text.
						if (curWord == line.segments.size()-1) {
							curProgressWidth = lyricViewParams.strokePaint
									.measureText(line.text.substring(
											curTime.startChar, line.text.length()));
						} else {
							if (line.text.length() >= curTime.endChar) {
								curProgressWidth = lyricViewParams.strokePaint
										.measureText(line.text.substring(
												curTime.startChar, curTime.endChar));
							} else {
								curProgressWidth = lyricViewParams.strokePaint
										.measureText(line.text.substring(
												curTime.startChar, line.text.length()));
							}
						}

					} catch (Exception e) {
						curProgressWidth = lyricViewParams.strokePaint
								.measureText(line.text);
					}

					int[] color = { lyricViewParams.hiLightPaint.getColor(), lyricViewParams.outlinePaint.getColor() };
					float[] progresses = { progress, progress };

					line.drawGradient(c, x, y, lyricViewParams.outlinePaint,
							lyricViewParams.hiLightPaint,
							lyricViewParams.strokePaint, curWord,
							curProgressWidth, x + prepreogressInvisible,
							color, progresses, isXScrolling);

					// Starts one smooth scroll only when the sung part passes mMaxLineWidth and no
					// scroll is running. The target puts the end of the text at the right edge: x
					// 0, 500 before the word, 150 from the word to the end and max 400 give 500 -
					// 250 = 250, over half the sentence's remaining time.
					if ((x + prepreogressInvisible + curProgressWidth) > mMaxLineWidth
							&& isEnableScroll && !this.scrollCallback.isXScrolling()) {
						this.scrollCallback.setXScrolling(true);
						float lineWidth = 0;
						try {
							lineWidth = lyricViewParams.strokePaint.measureText(line.text.substring(curTime.startChar, line.text.length()));
						} catch (Exception e) {
							lineWidth = lyricViewParams.strokePaint.measureText(line.text);
						}

						this.scrollCallback.smoothScrollTo(
								(int)(x+ prepreogressInvisible) - (mMaxLineWidth - (int)lineWidth),
								(int)(sentence.duration + sentence.startTime - curTime.startTime) / 2);
					}
				}
			} else {
				if (line.getStartTime() > time) { // 没开始唱
					line.drawSimple(c, x, y, lyricViewParams.outlinePaint, true,
							isXScrolling);

				} else { // 已经唱完了

					line.drawSimple(c, x, y, lyricViewParams.hiLightPaint, true,
							isXScrolling);

					float lineWidth = lyricViewParams.hiLightPaint.measureText(line
							.text);

					// A finished line wider than the area jumps at once so its end sits at the
					// right edge: x 0, width 600 and max 400 give offset 200, which is also stored
					// as the final position.
					if (x + lineWidth > mMaxLineWidth && isEnableScroll) {
						int toXOffset = x
								- (mMaxLineWidth - (int) lineWidth);
						this.scrollCallback
								.scrollTo(toXOffset, 0);
						this.scrollCallback.setFinalXPos(toXOffset);
					}
				}
			}

			y += lineHeight;
		}
	}

}
