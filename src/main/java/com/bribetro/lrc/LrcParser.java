/*
 * Turns LRC text into a Lyric. The source, run through the converter first when decrypt is set, is
 * read line by line: offset tags set the offset, and leading time tags add sentences. The
 * sentences are then sorted and given durations. A null source, a null converter under decrypt, a
 * null conversion, or a read or number failure is logged and yields null.
 */
package com.bribetro.lrc;

import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.LyricParser;
import com.bribetro.lyric.Sentence;
import com.bribetro.lyric.TextConverter;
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
 * @category 解析LRC歌词格式
 * Lines look like "[01:02.50][01:30.00]text"; each time tag gives one sentence with that text. A
 * sentence lasts until the next one starts; the last one has no end and lasts 0.
 */
public class LrcParser extends LyricParser {

	public static final String tag = "LrcParser";
	/** LRC is type 10, see Lyric.getTypeName. */
	public static final int LRC_TYPE = 10;
	/**
	 * Minutes take any number of digits, seconds one or two, and the fraction one to three after
	 * '.' or ':'. Seconds aren't capped, so [0:75] parses as 75000 ms.
	 */
	private static final Pattern timePattern = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	private static final Pattern offsetPattern = Pattern.compile("\\[offset:\\s*(-?\\d+)\\]");

	public LrcParser(String sourceName, TextConverter converter) {
		super(sourceName, converter);
	}

	@Override
	public Lyric parse(boolean decrypt) {
		if (sourceName == null) {
			Logger.error(tag, " [parse] mString == null");
			return null;
		}
		String content = sourceName;
		if (decrypt) {
			if (converter == null) {
				Logger.error(tag, " [parse] mLyricDecryptImpl == null");
				return null;
			}
			content = converter.convert(sourceName);
		}
		if (content == null) {
			Logger.error(tag, " [parse] content == null");
			return null;
		}
		ArrayList<Sentence> sentences = new ArrayList<>();
		int offset = 0;
		try (BufferedReader reader = new BufferedReader(new StringReader(content))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				Matcher offsetMatcher = offsetPattern.matcher(line);
				// find matches anywhere in the line, so a line holding an offset tag yields no
				// sentence, and a later offset line replaces an earlier one.
				if (offsetMatcher.find()) {
					offset = Integer.parseInt(offsetMatcher.group(1));
					continue;
				}
				Matcher matcher = timePattern.matcher(line);
				ArrayList<Long> times = new ArrayList<>();
				int textStart = 0;
				// Only tags packed together at the start of the line count: [00:01]a[00:02]b gives
				// one sentence at 1000 ms with text a[00:02]b, and an untagged line gives none.
				while (matcher.find() && matcher.start() == textStart) {
					times.add(toMillis(matcher));
					textStart = matcher.end();
				}
				String text = line.substring(textStart).trim();
				for (Long time : times) {
					Sentence sentence = new Sentence();
					sentence.startTime = time;
					sentence.text = text;
					sentences.add(sentence);
				}
			}
		} catch (IOException | NumberFormatException e) {
			Logger.error(tag, e);
			return null;
		}
		// The sort is stable, so tags with equal times keep their file order.
		Collections.sort(sentences, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence a, Sentence b) {
				return Long.compare(a.startTime, b.startTime);
			}
		});
		for (int i = 0; i + 1 < sentences.size(); i++) {
			sentences.get(i).duration = sentences.get(i + 1).startTime - sentences.get(i).startTime;
		}
		Logger.info(tag, " [parse] success, lyric size " + sentences.size());
		return new Lyric(LRC_TYPE, offset, sentences);
	}

	private static long toMillis(Matcher matcher) {
		long minutes = Long.parseLong(matcher.group(1));
		long seconds = Long.parseLong(matcher.group(2));
		String fraction = matcher.group(3);
		long millis = 0;
		if (fraction != null) {
			// "5" is 500 ms, "50" is 500 ms, "500" is 500 ms.
			millis = Long.parseLong(fraction);
			for (int i = fraction.length(); i < 3; i++) {
				millis *= 10;
			}
		}
		// For [01:02.5]: (60 + 2) * 1000 + 500 = 62500 ms.
		return (minutes * 60 + seconds) * 1000 + millis;
	}
}
