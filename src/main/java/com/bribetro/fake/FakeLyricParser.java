/*
 * Turns plain, untimed text into a FakeLyric. parse obtains the text, through the converter when
 * decrypt is set, and reads it line by line. The first line becomes the header, bracketed lines
 * become tags and all others become content; non-blank entries go into the lines field. A second
 * pass drops tag entries that have no content after them, and the raw per-kind counts are attached
 * to the result.
 */
package com.bribetro.fake;

import android.text.TextUtils;

import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.LyricParser;
import com.bribetro.lyric.Sentence;
import com.bribetro.lyric.TextConverter;
import com.bribetro.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * @category 解析纯文本歌词，生成 FakeLyric
 */
public class FakeLyricParser extends LyricParser {

	public static final String tag = "FakeLyricParser";
	/**歌词行集合*/
	private ArrayList<Sentence> lines = new ArrayList<Sentence>();
	
	/**
	 * @param content 歌词文件内容
	 * @param decrypt 解密接口
	 */
	public FakeLyricParser(String content, TextConverter decrypt) {
		super(content, decrypt);
	}	
	
	@Override
	public Lyric parse(boolean decrypt)	{
		// These count every line read, including blank lines dropped later and tags pruned later;
		// for example "Title\n[Singer]\n\n[Chorus]\nla" gives headerCount 1, tagCount 2 and
		// lineCount 2, while only Title, Chorus and la remain.
		int headerCount = 0;
		int lineCount = 0;
		int tagCount = 0;

		String content = null;
		if (decrypt) {
			if (converter == null) {
				Logger.error(tag, " [parse] mLyricDecryptImpl == null");
				return null;
			} else {
				content = converter.convert(sourceName);
			}
		} else {
			content = sourceName;
		}
		
		if (content == null) {
			Logger.error(tag, " [parse] content == null");
			return null;
		}
		
		BufferedReader reader = null;
		FakeLyric result=null;
		try {
			reader = new BufferedReader(new StringReader(content));
			String line = null;					
			boolean isHeader = true;
			// 当前处理的歌词行
			FakeLyricLine targetLine = null;						
			while ((line = reader.readLine()) != null) {
				// 标题行
				if(isHeader){
					// Only the very first line becomes the header, even if it is blank and so gets
					// dropped.
					isHeader = false;
					
					targetLine = new FakeLyricLine();
					targetLine.lineType = FakeLyricLine.headerType;
					targetLine.text = line;
					
					headerCount++;
					
				} else if (line.startsWith("[") && line.endsWith("]")){ // 以 [ 开头，以 ] 结尾，当成演唱者行
					
					targetLine = new FakeLyricLine();
					targetLine.lineType = FakeLyricLine.tagType;
					// The brackets are stripped, so "[]" yields empty text and is skipped below.
					targetLine.text = line.substring(1, line.length()-1);
					
					tagCount++;
					
				} else {
					targetLine = new FakeLyricLine();
					targetLine.lineType = FakeLyricLine.contentType;
					targetLine.text = line;
					
					lineCount++;
				}			
				
				Logger.debug(FakeLyricParser.tag, line);
				if (targetLine != null &&  targetLine.text != null && !TextUtils.isEmpty(targetLine.text.trim()))  {
					this.lines.add(targetLine);
					targetLine = null;
				}
			}
			
			for(int i=0; i<lines.size(); i++){
				try{
					FakeLyricLine lyricLine = (FakeLyricLine) lines.get(i);

					// A tag is kept only when content follows it; each removal steps i back so the
					// entry that shifted into place is checked next.
					if(lyricLine.lineType == FakeLyricLine.tagType){
						if(i==lines.size()-1){
							// 最后一句是 演唱者行, 即这句是无效行
							lines.remove(i);
							i--;
						}

						if(i<lines.size()-1 && lines.get(i+1) instanceof FakeLyricLine && (FakeLyricLine) lines.get(i+1) != null && ((FakeLyricLine) lines.get(i+1)).lineType != FakeLyricLine.contentType){						
							// 下一句是 演唱者行 或歌词头，即这句是无效行
							lines.remove(i);
							i--;
						}
					}
				}catch(Exception e){
					Logger.error(tag,(Throwable) e);
				}

			}
			// 歌词数据结构
			result = new FakeLyric(40, 0, lines);
			result.headerCount = headerCount;
			result.lineCount = lineCount;
			result.tagCount = tagCount;
			return result;
		} catch (Exception e) {
			// 解析失败时返回 null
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

}
