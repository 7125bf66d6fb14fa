/*
 * Reads title, artist and album tags from audio sources. Each instance builds a table from Format
 * to one parser of each supported kind. parseFile takes the format from the file extension and
 * wraps the path in a FileDataSource. parse opens the source, rewinds it to byte 0 and hands it to
 * the matching parser, then closes it in every case.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.id3parser.datasource.DataSource;
import com.tencent.qqmusic.component.id3parser.datasource.FileDataSource;
import com.tencent.qqmusic.component.id3parser.parsers.ApeParser;
import com.tencent.qqmusic.component.id3parser.parsers.FlacParser;
import com.tencent.qqmusic.component.id3parser.parsers.M4aParser;
import com.tencent.qqmusic.component.id3parser.parsers.Mp3Parser;
import com.tencent.qqmusic.component.id3parser.parsers.OggParser;
import com.tencent.qqmusic.component.id3parser.parsers.Parser;
import com.tencent.qqmusic.component.id3parser.parsers.WavParser;
import com.tencent.qqmusic.component.id3parser.parsers.WmaParser;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Id3Parser {

	private static final String TAG = "ID3Parser";

	private final Map<Format, Parser> parsers = new HashMap<Format, Parser>();
	{
		// Runs for each new Id3Parser before the constructor body; a parser reporting a format
		// that is already present replaces the earlier entry.
		Parser[] parserArr = new Parser[] {
				new ApeParser(),
				new FlacParser(),
				new M4aParser(),
				new Mp3Parser(),
				new OggParser(),
				new WavParser(),
				new WmaParser()
		};
		for (Parser parser : parserArr) {
			parsers.put(parser.getFormat(), parser);
		}
	}

	public Id3Parser() {

	}

	/**
	 * Returns null only for a null or empty path; otherwise the result comes from parse.
	 */
	public Id3Tag parseFile(String path) {
		if (Id3Utils.isEmpty(path)) {
			return null;
		}

		Id3Log.LOG.debugf(TAG, "[getID3] filePath=%s", path);

		Format format = FormatDetector.detectFormat(path);
		DataSource dataSource = new FileDataSource(new File(path));
		return parse(format, dataSource);
	}

	public Id3Tag parse(Format format, DataSource dataSource) {
		Id3Log.LOG.debug(TAG, "[getId3] ======== dataSource=" + dataSource);

		long startTime = System.currentTimeMillis();

		Id3Tag id3 = null;
		try {
			try {
				// open sits inside the try, so a failure to open is logged like a parse failure,
				// and the finally still closes the source.
				dataSource.open();
				Parser parser = parsers.get(format);
				if (parser != null) {
					// Rewinding first lets every parser start from the beginning of the data.
					dataSource.seek(0L);
					id3 = parser.parse(dataSource);
				} else {
					Id3Log.LOG.info(TAG, "[getId3] for null audioParser format=" + format);
				}
			} catch (Throwable e) {
				Id3Log.LOG.error(TAG, e);
			}
		} finally {
			Id3Utils.closeQuietly(dataSource);
		}

		// An unknown format or any failure yields an empty tag rather than null.
		if (id3 == null) {
			id3 = new Id3Tag();
		}

		long costTime = System.currentTimeMillis() - startTime;
		Id3Log.LOG.debug(TAG, "[getId3] ======== id3=" + id3 + " cost=" + costTime);
		return id3;
	}
}
