/*
 * Builds Lyric objects directly: createTextLyric wraps plain text as a single type-30 sentence,
 * and appendSentence returns a copy of a type-20 Lyric with one more sentence after the last.
 */
package com.bribetro.lyric;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class LyricFactory {

    public static Lyric createTextLyric(String lyricText){
        Lyric lyric = new Lyric(30, 0, null);
        Sentence sentence = new Sentence();
        sentence.startTime = 0;
        // A Long.MAX_VALUE duration keeps this sentence current for any playback time.
        sentence.duration = Long.MAX_VALUE;
        sentence.text = lyricText;
        if (lyric.sentences == null) lyric.sentences = new CopyOnWriteArrayList<>();
        lyric.sentences.add(sentence);
        return lyric;
    }

    /**
     * 在最后一句后追加一句歌词
     * @param source 歌词
     * @param text 追加文字
     * @param prefixSilence 最后一句与追加的句子间的间隔，没有传0
     */
    public static Lyric appendSentence(Lyric source, String text, long prefixSilence){
        // Inputs that fail these checks come back as the same object, not a copy.
        if(!Lyric.hasSentences(source) || TextUtils.isEmpty(text) || source.type != 20){
            return source;
        }
        Lyric newLyric = new Lyric(source);
        Sentence lastSentence = newLyric.sentences.get(newLyric.sentences.size() - 1);

        // Starts after the last sentence plus the gap: start 10000, duration 2500 and silence 500
        // give 13000, and a single span covers the whole text.
        WordSpan wordSpan = new WordSpan(lastSentence.startTime + lastSentence.duration + prefixSilence, Long.MAX_VALUE, 0, text.length());

        Sentence sentence = new Sentence();
        sentence.startTime = wordSpan.startTime;
        sentence.duration = wordSpan.endTime;
        sentence.text = text;
        sentence.wordSpans = new ArrayList<>();
        sentence.wordSpans.add(wordSpan);
        newLyric.sentences.add(sentence);
        return newLyric;
    }
}
