/*
 * Splits text into display lines so that each line, measured with a given Paint, fits one width
 * for the first line and another for the lines after it. wrap calls wrapInternal, which first
 * splits the text at \n or \r\n and keeps each piece that fits. Wider pieces go to wrapLine, which
 * adds per-character widths and breaks at the last space or tab seen, or at the current character
 * when there is none, appending to the same result list.
 */
package com.bribetro.log;

import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 依据文本的显示宽度来创建多行文本。
 * 
 */
public class TextWrapper {

	/**
	 * The line cap passed here is large enough that trimming only affects texts with more than
	 * 99999 lines.
	 */
	public static String[] wrap(String text, Paint paint, int firstLineWidth, int followingLinesWidth) {
		return wrapInternal(text, paint, firstLineWidth, followingLinesWidth, 99999);
	}

	/**
	 * 
	 * @param maxLineCount
	 *            最多保留的行数,多出的行会被去掉。
	 */
	private static String[] wrapInternal(String text, Paint paint, int firstLineWidth, int followingLinesWidth, int maxLineCount) {

		// A width of zero or less turns wrapping off and returns the text as a single line.
		if (firstLineWidth <= 0 || followingLinesWidth <= 0) {
			return new String[] { text };
		}

		// 1 先计算整个字符串占用的显示宽度,如果不大于给出的宽度,那么直接返回
		if ((int) paint.measureText(text) <= firstLineWidth) {
			// Line breaks inside the text are not split in this case, so a short "a\nb" comes back
			// as one element.
			return new String[] { text };
		}

		// 2 先将 text 中含有的换行符拆分开,拆出的段数记在 nCharNum
		// 先记录下来当前行的显示宽度,这里如果当前是第一行,那么为firstLineWidth,否则为followingLinesWidth。
		int allowedWidth = firstLineWidth;

		// List 内为每行字符串
		ArrayList<String> lineList = new ArrayList<String>();
		char[] charArray = text.toCharArray();
		int nCharNum = 0;
		int lastLineStartPos = 0;
		char c = 0;
		// Each break (\n, \r\n or the end of the text) closes a segment that starts at
		// lastLineStartPos; the break characters are left out of the segment.
		for (int i = 0; i < charArray.length; i++) {
			c = charArray[i];
			boolean newLine = false;
			if (c == '\r' && i < charArray.length - 1 && charArray[i + 1] == '\n') {
				newLine = true;
			}
			if ((c == '\n') || (i == charArray.length - 1) || newLine) {
				nCharNum++;
				String sub = null;
				if (i == charArray.length - 1) {
					sub = new String(charArray, lastLineStartPos, i + 1 - lastLineStartPos);
				} else {
					sub = new String(charArray, lastLineStartPos, i - lastLineStartPos);
				}

				int nowWidth = (int) paint.measureText(sub);

				if (nowWidth <= allowedWidth) {
					lineList.add(sub);
				} else {
					// wrapLine appends one or more lines to lineList, and its first line is
					// limited to allowedWidth.
					wrapLine(sub, paint, nowWidth, allowedWidth, followingLinesWidth, lineList);
				}
				if (newLine) {
					// Steps onto the \n of a \r\n pair; the loop's own increment then moves past
					// it.
					i = i + 1;
				}
				// Every segment after the first, including continuation lines added by wrapLine,
				// is limited to followingLinesWidth.
				allowedWidth = followingLinesWidth;
				lastLineStartPos = i + 1;
			}
		}

		// 最后如果以换行结尾,需要添加一行空字符
		if ((nCharNum) > 1 && (c == '\n' || c == '\r')) {
			lineList.add("");
		}

		if (maxLineCount < 1) {
			maxLineCount = 1;
		}

		// Keeps the first maxLineCount lines, and at least one, dropping lines from the end.
		while (lineList.size() > maxLineCount) {
			lineList.remove(lineList.size() - 1);
		}
		return lineList.toArray(new String[lineList.size()]);
	}

	/**
	 * 
	 * @param lineList
	 *            结果列表
	 */
	private static void wrapLine(String text, Paint paint, int measuredTextWidth, int firstLineWidth, int followingLinesWidth,
			ArrayList<String> lineList) {

		char[] charArray = text.toCharArray();

		// textWidth is the running width of the current line; segLastPosWidth holds textWidth as
		// it stood just after the last space or tab.
		int textWidth = 0, lineStart = 0, segLastPosWidth = 0;
		int widthLimit = firstLineWidth;

		int segLastSpacePos = -1;

		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			String b = "" + c;
			// Each character is measured alone and truncated to int before adding, so the running
			// total can be lower than the measured width of the same substring.
			textWidth += (int) paint.measureText(b);

			boolean isMark = c == ' ' || c == '\t';

			if (c == '\n') { // 遇到换行符截断

				String sub = new String(charArray, lineStart, i - (lineStart));
				lineList.add(sub);

				lineStart = i + 1;
				textWidth = 0;
				widthLimit = followingLinesWidth;
				i = i + 1;
				segLastSpacePos = -1;
				continue;
			}

			// The i > lineStart test means every line keeps at least one character, so a single
			// character wider than the limit still forms its own line.
			if (textWidth > widthLimit && i > lineStart) {// 太长 要截成两个字符串
				// 如果截断点是空格或 TAB，往上走也没有用
				if (isMark) {
					// The space or tab at the break point is dropped, and the next line starts
					// after it.
					String sub = new String(charArray, lineStart, i - lineStart);
					lineList.add(sub);

					lineStart = i + 1;
					textWidth = 0;
					widthLimit = followingLinesWidth;
					segLastSpacePos = -1;
					continue;
				}

				// 如果截断点是头或这个字之前都没有空格,那么不做任何处理,就按照此刻的 i 为截断点
				if (segLastSpacePos == -1) { // break at current char
					String sub = new String(charArray, lineStart, i - lineStart);
					lineList.add(sub);

					int nTmpStartPos = i;

					lineStart = i;
					i = nTmpStartPos;
					// The current character begins the next line, so the running width restarts at
					// that character's own width.
					textWidth = (int) paint.measureText(b);
					widthLimit = followingLinesWidth;
					segLastSpacePos = -1;
				} else { // break at last space.
					// Example with 10 per character and a limit of 45: in "ab cdef", the space
					// records 30; at 'd' the total reaches 50, so "ab" is emitted, the next line
					// starts at 'c', and textWidth becomes 50 - 30 = 20, the width of "cd".
					textWidth -= segLastPosWidth;
					String sub = new String(charArray, lineStart, segLastSpacePos - lineStart);
					lineList.add(sub);

					lineStart = segLastSpacePos + 1;

					segLastSpacePos = -1;
					widthLimit = followingLinesWidth;
				}
				continue;
			}

			if (isMark) {
				segLastSpacePos = i;
				segLastPosWidth = textWidth;
			}

		}

		// 剩余部分作为最后一行添加
		String sub = new String(charArray, lineStart, charArray.length - (lineStart));
		lineList.add(sub);
	}
}
