/*
 * Parses QRC lyric text into a Lyric of timed sentences with per-word spans; in that text each
 * sentence carries a [start,duration] tag and each run of text is followed by its own
 * (start,duration) tag. parse isolates the quoted LyricContent value and feeds each trimmed line
 * to parseLine, which fills the sentences list and the offset field. It then sorts the sentences
 * by start time and shifts their starts with adjustSentenceTime before wrapping them.
 * parseTimeRange reads sentence timings, while parseWords and makeWord build the word spans.
 */
package com.bribetro.qrc;

import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.LyricParser;
import com.bribetro.lyric.Sentence;
import com.bribetro.lyric.TextConverter;
import com.bribetro.lyric.WordSpan;
import com.bribetro.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @category 解析QRC歌词格式
 */
public class QrcParser extends LyricParser {

	public static final String tag = "QrcParser";
	/**歌词起始时间比较器，升序排列*/
	private static final StartTimeComparator timeComparator = new StartTimeComparator();
	private ArrayList<Sentence> sentences = new ArrayList<Sentence>();
	private static final String contentTagKey = "LyricContent";
	private static final String equalsSign = "=";
	private static final String quoteSign = "\"";
	private static final String endTagSign = "/>";
	private static final String offsetKey = "offset";
	/**
	 * Lookarounds keep the brackets or parentheses out of the match, so a group is just
	 * "start,duration"; sentence tags and word tags differ only in [] versus ().
	 */
	private static final Pattern sentenceTimePattern = Pattern.compile("(?<=\\[)-?[0-9]*,-?[0-9]*(?=\\])");
	/**
	 * The '.' takes the first character after "offset:", whatever it is, so "[offset:-180]"
	 * matches as "-180".
	 */
	private static final Pattern offsetPattern = Pattern.compile("(?<=\\[offset:).-?[0-9]*(?=\\])");
	private static final Pattern wordTimePattern = Pattern.compile("(?<=\\()-?[0-9]*,-?[0-9]*(?=\\))");
	/**
	 * Set from an [offset:...] tag by parseLine or parseTimeRange and passed to the resulting
	 * Lyric; parseTimeRange writes it only while it is still 0.
	 */
	private int offset;

	/**
	 * @param sourceName 歌词文件内容
	 * @param converter  解密接口
	 */
	public QrcParser(String sourceName, TextConverter converter) {
		super(sourceName, converter);
	}

	@Override
	public Lyric parse(boolean decrypt) {
		Logger.info(tag, " [parse] start.");
		if (sourceName == null) {
			Logger.error(tag, " [parse] mString == null");
			return null;
		}
		String content = null;
		if (decrypt) {
			if (converter == null) {
				Logger.error(tag, " [parse] mLyricDecryptImpl == null");
				return null;
			}
			content = converter.convert(sourceName);
		} else {
			content = sourceName;
		}

		if (content == null) {
			Logger.error(tag, " [parse] content == null");
			return null;
		}
		// subIndex stays -1 when the key is absent, and the check below also returns null when no
		// more than one character follows the key.
		int subIndex = -1;
		if (content.contains(contentTagKey))
			subIndex = content.indexOf(contentTagKey);
		// 代表没有歌词
		if (subIndex == -1 || content.length() <= subIndex + contentTagKey.length() + 1) {
			return null;
		} else {
			// After the key, the trimmed text must start with '=' and then with a quote; the text
			// is then cut at the last "/>" and at the last quote before it, so <x
			// LyricContent="[1,2]a(1,2)"/> yields [1,2]a(1,2).
			String tmpContent = content.substring(subIndex + contentTagKey.length());
			if (!tmpContent.trim().startsWith(equalsSign)) {
				Logger.error(tag, " [parse] error step1");
				return null;
			}
			tmpContent = tmpContent.substring(tmpContent.indexOf(equalsSign) + 1);
			if (!tmpContent.trim().startsWith(quoteSign)) {
				Logger.error(tag, " [parse] error step2");
				return null;
			}
			tmpContent = tmpContent.substring(tmpContent.indexOf(quoteSign) + 1);
			if (tmpContent.contains(endTagSign)) {
				subIndex = tmpContent.lastIndexOf(endTagSign);
			} else {
				subIndex = -1;
			}
			if (subIndex == -1) {
				Logger.error(tag, " [parse] error step3");
				return null;
			}
			tmpContent = tmpContent.substring(0, subIndex);
			if (tmpContent.contains(quoteSign)) {
				subIndex = tmpContent.lastIndexOf(quoteSign);
			} else {
				subIndex = -1;
			}
			if (subIndex == -1) {
				Logger.error(tag, " [parse] error step4");
				return null;
			}
			content = tmpContent.substring(0, subIndex);
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new StringReader(content));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				parseLine(line);
			}
			// Sorting has to come before adjustSentenceTime, which compares each sentence with the
			// one before it; Collections.sort is stable, so sentences with equal start times keep
			// their file order.
			Collections.sort(sentences, timeComparator);
			Logger.info(tag, " [parse] success, lyric size " + sentences.size());
			Logger.info(tag, " [parse] adjustSentenceTime " + adjustSentenceTime(sentences));
			return new Lyric(20, offset, sentences);
		} catch (Exception e) {
			Logger.error(tag, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error(tag, e);
				}
			}
		}
		return null;
	}

	/**
	 * 歌词行的start,end 时间和歌词行中一个字或几个字组成的相同时间的信息。
	 * 
	 * @param line 一行 QRC 文本
	 */
	private void parseLine(String line) {
		// Tags that sit directly side by side share the text after them, while text between two
		// tags closes the earlier group. For "[1000,500][9000,500]a(1000,500)" both times are
		// queued, and after the loop each becomes its own Sentence with the text a.
		if (line == null || line.equals("")) {
			return;
		}
		Matcher matcher = sentenceTimePattern.matcher(line);
		ArrayList<String> timeList = new ArrayList<String>();
		String timeStr;
		int offset1 = -1;
		int offset2 = -1;
		int timeStrLength = -1;
		while (matcher.find()) {
			timeStr = matcher.group();
			if (timeStr == null) {
				timeStr = "";
			}
			offset2 = line.indexOf("[" + timeStr + "]");

			// A gap wider than the previous tag (its length plus two brackets) means text sits
			// between the tags, so the queued times are flushed with that text.
			if (offset1 != -1 && (offset2 - offset1) > (timeStrLength + 2)) {
				// 判断是否是另一句歌词的开始。
				// 是:parse刚添加进去的时间和特征以上的数据。
				String sentenceContent = line.substring(offset1 + timeStrLength + 2, offset2);
				Sentence sentence = null;
				for (String time : timeList) {
					sentence = new Sentence();
					// 歌词行的开始时间，结束时间，歌词内容。
					if (parseTimeRange(time, sentence) != -1) {
						parseWords(sentenceContent, sentence);
						if (sentence.wordSpans != null && sentence.wordSpans.size() > 0) {
							sentences.add(sentence);
						}
					}
				}
				timeList.clear();
			}
			timeList.add(timeStr);
			offset1 = offset2;
			timeStrLength = timeStr.length();
		}
		if (timeList.isEmpty()) {
			// 有可能是offset offset:0000
			Matcher offsetMathcer = offsetPattern.matcher(line);
			try {
				if (offsetMathcer.find()) {
					offset = Integer.valueOf(offsetMathcer.group());
					Logger.info(tag, "parse offset " + offset);
				}
			} catch (Exception e) {
				Logger.error(tag, e);
			}
		} else {
			try {
				// Skips past the last tag's closing bracket; the clamp keeps the substring start
				// inside the line.
				int endIndex = offset1 + 2 + timeStrLength;
				if (endIndex > line.length()) {
					endIndex = line.length();
				}
				String sentenceContent = line.substring(endIndex).trim();
				Sentence sentence = null;
				for (String time : timeList) {
					sentence = new Sentence();
					//首先解析每一句歌词的开始时间和结束时间
					if (parseTimeRange(time, sentence) != -1) {
						// 逐字时间
						parseWords(sentenceContent, sentence);
						if (sentence.wordSpans != null && sentence.wordSpans.size() > 0) {
							sentences.add(sentence);
						}
					}
				}
			} catch (Exception e) {
				Logger.error(tag, e);
			}
		}
	}

	/**
	 * Returns the start time after storing it and the duration in sentence, or -1 when the text is
	 * not two numbers; for example "1000,2500" sets startTime 1000 and duration 2500. Text with no
	 * comma is tried as "offset:N".
	 */
	private long parseTimeRange(String timeStr, Sentence sentence) {
		String[] tobeParsed = timeStr.split("\\,");
		if (tobeParsed.length < 2) {
			String[] offsetStr = timeStr.split("\\:");
			// 处理[offset:12220]这样的标签，offset 尚未设置时才解析
			if (offset == 0 && offsetStr[0].equalsIgnoreCase(offsetKey)) {
				offset = Integer.parseInt(offsetStr[1]);
			}
			return -1;
		} else if (tobeParsed.length == 2) {
			try {
				long duration = Long.parseLong(tobeParsed[1]);
				long startTime = Long.parseLong(tobeParsed[0]);
				sentence.duration = duration;
				sentence.startTime = startTime;
				return startTime;
			} catch (Exception e) {
				Logger.error(tag, " [parseTimeForQrc] " + e);
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Each (start,duration) tag closes the text before it, so "a(1000,300)b(1300,400)" gives the
	 * text "ab" with spans over characters 0–1 and 1–2. noTag collects the text with the tags
	 * removed, and append holds what is left to scan; any text after the last tag is dropped. An
	 * exception leaves sentence.text empty.
	 */
	private void parseWords(String lineContent, Sentence sentence) {
		try {
			String noTag = "";
			String append = lineContent;
			sentence.text = "";
			if (append == null || append.equals("")) {
				return;
			}
			String wordTimeStr = "";
			ArrayList<WordSpan> words = new ArrayList<WordSpan>();
			Matcher matcher = wordTimePattern.matcher(append);
			while (matcher.find()) {
				wordTimeStr = matcher.group();
				if (wordTimeStr == null) {
					wordTimeStr = "";
				}
				int index = append.indexOf("(" + wordTimeStr + ")");
				int start = noTag.length();
				noTag = noTag + append.substring(0, index);
				append = append.substring(index + wordTimeStr.length() + 2, append.length());
				WordSpan previous = null;
				if(words.size() > 0) {
					previous = words.get(words.size() - 1);
				}
				WordSpan word = makeWord(wordTimeStr, start, noTag.length(), previous);
				if (word != null) {
					words.add(word);
				}
			}
			sentence.text = noTag;
			sentence.wordSpans = words;
		} catch (Exception e) {
			Logger.error(tag, e);
		}
	}

	/**
	 * Negative start or duration is clamped to 0; the span gets the start time, the duration and
	 * the character range from start to end.
	 */
	private WordSpan makeWord(String timeStr, int start, int end, WordSpan previous) {
		String[] tobeParsed = timeStr.split("\\,");
		if (tobeParsed.length < 2) {
			return null;
		} else if (tobeParsed.length == 2) {
			long elapse = Long.parseLong(tobeParsed[1]);
			long startTime = Long.parseLong(tobeParsed[0]);
			if(elapse < 0) {
				elapse = 0;
			}
			if (startTime < 0){
				startTime = 0;
			}
			return new WordSpan(startTime,elapse, start, end);
		}
		return null;
	}

	/**
	 * 解析offset:-180这样的数据
	 */
	@SuppressWarnings("unused")
	private int parseOffset(String offsetStr) {
		String[] tobeParsed = offsetStr.split("\\:");
		int offset1 = 0;
		try {
			if (tobeParsed.length == 2 && offsetKey.equalsIgnoreCase(tobeParsed[0])) {
				offset1 = Integer.parseInt(tobeParsed[1].trim());
			}
		} catch (Exception e) {
			Logger.error(tag, e.toString());
		}
		return offset1;
	}

	/**
	 * 调整歌词行的起始时间和时长，使显示更精确：
	 * 与上一行最后一个字结束相隔超过2秒时，提前2秒开始；
	 * 相隔不足120毫秒时，最多提前600毫秒，但不早于上一行最后一个字开始后50毫秒；
	 * 否则起始时间对齐到上一行最后一个字的结束时间。
	 * 
	 * @param sentences 歌词数据
	 */
	private boolean adjustSentenceTime(ArrayList<Sentence> sentences) {
		// before is the sentence at index and after is the one preceding it; after ends at its
		// last span's startTime plus endTime. If that end is 5500, a start of 8000 becomes 6000
		// and gains 2000 ms of duration. A start of 5550 that lies more than 50 ms after the
		// preceding sentence becomes max(4950, 5050) = 5050. A start of 6000 becomes 5500.
		// Sentences moved in an earlier step are compared using their new start.
		try {
			if (sentences == null || sentences.size() < 2) {
				return false;
			}
			for (int index = 1; index < sentences.size(); index++) {
				Sentence before = sentences.get(index);
				Sentence after = sentences.get(index - 1);
				if (before == null || after == null) {
					continue;
				}
				// A preceding sentence without spans gives no end time, so the current sentence is
				// left as it is.
				if (after.wordSpans == null || after.wordSpans.size() <= 0) {
					continue;
				}
				WordSpan lastTime = after.wordSpans.get(after.wordSpans.size() - 1);
				long end = (lastTime.startTime + lastTime.endTime);
				long diff = before.startTime - end;
				if (diff > 2000) {
					before.startTime -= 2000;
					before.duration += 2000;
				} else if (diff < 120 && (before.startTime - after.startTime) > 50) {
					long startTime = Math.max(before.startTime - 600, lastTime.startTime + 50);
					before.duration += before.startTime - startTime;
					before.startTime = startTime;
				} else if (before.startTime > end) {
					before.duration+=diff;
					before.startTime =end;
				}
			}
			return true;
		} catch (Exception e) {
			Logger.error(tag, e);
		}
		return false;
	}

	/**
	 * Orders sentences by ascending startTime; the raw Comparator casts both arguments to
	 * Sentence.
	 */
	private static class StartTimeComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareStartTime((Sentence)lhs,(Sentence)rhs);
		}

		public int compareStartTime(Sentence entry1, Sentence entry2) {
			return entry1.startTime > entry2.startTime ? 1 : (entry1.startTime < entry2.startTime ? -1 : 0);
		}
	}
}
