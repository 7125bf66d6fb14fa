/*
 * Builds placeholder lyrics that show one line of text, and inspects or decorates existing Lyric
 * objects by their type code and sentence list. Type 30 is treated as the scrollable kind:
 * isScrollable checks for it, and addScrollHint returns a copy with a hint line and a divider
 * placed in front.
 */
package com.tencent.qqmusicbaby.hippy.view.lyric;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bribetro.fake.FakeLyricLine;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.tencent.qqmusicbaby.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 这里面主要是
 * 根据各种情况创建歌词
 */
public class LyricUtils {
    /**
     * 仅文字形式创建 lyric
     *
     * @param txt   提示内容
     * @return 歌词
     */
    public static Lyric createLyric(@NonNull final String txt) {
        // The lyric starts with type 40 and null sentences, so the list is created below when it
        // is still null.
        Lyric lyric = new Lyric(40, 0, null);
        Sentence sentence = new FakeLyricLine();
        sentence.startTime = 0;
        // With startTime 0, the only line spans 0 to 9999 in the lyric's time units.
        sentence.duration = 9999;
        sentence.text = txt;
        if (lyric.sentences == null) {
            lyric.sentences = new CopyOnWriteArrayList<>();
        }
        lyric.sentences.add(sentence);
        return lyric;
    }

    /**
     * 仅文字形式创建 lyric
     *
     * @param txt   提示内容的字符串资源
     * @return 歌词
     */
    public static Lyric createLyric(@NonNull final Context context, @StringRes int txt) {
        return createLyric(context.getResources().getString(txt));
    }

    /**
     * 判断歌词是否可以滚动
     *
     * @param lyric 歌词
     * @return 是否可以滚动歌词
     */
    public static boolean isScrollable(@NonNull Lyric lyric) {
        // Needs type 30 and at least one sentence. A null or empty list is not scrollable.
        return 30 == lyric.type && lyric.sentences != null && lyric.sentences.size() > 0;
    }

    /**
     * 添加文字提醒用户不能滚动到指定位置
     *
     * @param lyric 歌词
     * @return 带提示的歌词，不需要提示时返回原歌词
     */
    @NonNull
    public static Lyric addScrollHint(@NonNull Context context, @NonNull Lyric lyric) {
        if (lyric.type == 30 && lyric.sentences != null && lyric.sentences.size() > 0) {
            Sentence hint = new Sentence();
            hint.text = context.getResources().getString(R.string.text_lyric_cannot_scroll);
            Sentence divider = new Sentence();
            divider.text = "------------------------";
            // The hint and divider go into a new list, so the passed-in lyric's own list is not
            // modified. For example, 5 sentences become 7, with the hint at index 0 and the
            // divider at index 1.
            ArrayList<Sentence> srcSentences = new ArrayList<>(lyric.sentences);
            srcSentences.add(0, hint);
            srcSentences.add(1, divider);
            // The result keeps the source type, so isScrollable still returns true for it.
            return new Lyric(lyric.type, 0, srcSentences);
        } else {
            return lyric;
        }
    }

    /**
     * True only when there is exactly one sentence and its text contains the localized pure-music
     * string. A null text or any other sentence count gives false.
     */
    public static boolean isPureMusic(@NonNull Context context, @NonNull Lyric lyric) {
        return lyric.sentences != null && lyric.sentences.size() == 1 && lyric.sentences.get(0).text != null
                && lyric.sentences.get(0).text.contains(context.getResources()
                .getString(R.string.pure_music));
    }
}
