/*
 * Replaces every occurrence of several byte patterns in one pass, pattern i by replacement i.
 * Strings are converted with the platform default charset and passed to replaceBytes. replaceBytes
 * asks findMatches for non-overlapping matches in ascending position, computes the result length,
 * then copies gaps and replacements into a new array. Null or empty inputs, mismatched or empty
 * pattern arrays, and inputs with no match return the input array itself.
 */
package com.tencent.qqmusiccommon.util;

import java.util.ArrayList;

/**
 * 字节数组替换工具类，将一个字节数组中的某一段子字符串批量替换为另一个字符串
 */
@SuppressWarnings("unused")
public class ByteArrayReplacer {

    /**
     * 将输入字符串中的所有 patterns[0] 替换为 replace[0]，patterns[1] 替换为 replace[1]，以此类推
     */
    public static byte[] replaceInString(String in, String[] patterns, String[] replace) {

        if (in == null) {
            return null;
        }

        byte[] data = in.getBytes();
        return replaceInBytes(data, patterns, replace);
    }

    /**
     * 将输入字符串中的所有 patterns[0] 替换为 replace[0]，patterns[1] 替换为 replace[1]，以此类推
     */
    public static byte[] replaceInBytes(byte[] in, String[] patterns, String[] replace) {

        if (in == null) {
            return null;
        }

        if (patterns == null || replace == null || patterns.length != replace.length || patterns.length == 0) {
            return in;
        }

        byte[][] p = new byte[patterns.length][];
        for (int i = 0; i < p.length; ++i) {
            p[i] = patterns[i] == null ? null : patterns[i].getBytes();
        }

        byte[][] r = new byte[replace.length][];
        for (int i = 0; i < r.length; ++i) {
            r[i] = replace[i] == null ? null : replace[i].getBytes();
        }

        return replaceBytes(in, p, r);
    }

    /**
     * 将输入字符串中的所有 patterns[0] 替换为 replace[0]，patterns[1] 替换为 replace[1]，以此类推
     */
    public static byte[] replaceBytes(byte[] in, byte[][] patterns, byte[][] replace) {

        if (in == null) {
            return null;
        }

        if (patterns == null || replace == null || patterns.length != replace.length || patterns.length == 0) {
            return in;
        }

        // Matches come back non-overlapping and ordered by start, which the sequential copy below
        // relies on.
        ArrayList<Match> matches = findMatches(in, patterns);
        if (matches == null || matches.size() == 0) {
            return in;
        }

        // 计算结果字符串长度
        int len = in.length;
        for (int i = 0; i < matches.size(); ++i) {
            int index = matches.get(i).patternIndex;
            int patternLen = patterns[index] == null ? 0 : patterns[index].length;
            int replaceLen = replace[index] == null ? 0 : replace[index].length;
            // E.g. in "abcab" with "ab" replaced by "x": two matches, so the length is 5 + 2 × (1
            // − 2) = 3.
            len += replaceLen - patternLen;
        }

        // 替换
        byte[] result = new byte[len];
        int lastSrcStart = 0;
        int lastDestStart = 0;
        for (int i = 0; i < matches.size(); ++i) {

            Match m = matches.get(i);

            if (replace[m.patternIndex] == null) {
                // Writes an empty array into the caller's replace array in place of null, so a
                // null replacement deletes the pattern.
                replace[m.patternIndex] = new byte[0];
            }

            // Copies the unmatched bytes since the previous match; in the example, the second
            // match at 3 copies "c" from index 2, giving "xcx".
            System.arraycopy(in, lastSrcStart, result, lastDestStart, m.start - lastSrcStart);
            lastDestStart += m.start - lastSrcStart;
            int patternlen = patterns[m.patternIndex] == null ? 0 : patterns[m.patternIndex].length;
            System.arraycopy(replace[m.patternIndex], 0, result, lastDestStart, replace[m.patternIndex].length);
            lastDestStart += replace[m.patternIndex].length;
            lastSrcStart = m.start + patternlen;
        }

        // Copies the tail after the last match, possibly zero bytes.
        System.arraycopy(in, lastSrcStart, result, lastDestStart, in.length - lastSrcStart);

        matches.clear();

        return result;
    }

    /**
     * 返回 in 中所有匹配 pattern[] 的子串的起始位置以及模式索引
     */
    private static ArrayList<Match> findMatches(byte[] in, byte[][] patterns) {

        ArrayList<Match> result = null;
        // cur[j] counts how many leading bytes of pattern j the scan has matched so far.
        int[] cur = new int[patterns.length];
        for (int i = 0; i < in.length; ++i) {
            for (int j = 0; j < cur.length; ++j) {
                if (patterns[j] == null || patterns[j].length <= 0) {
                    continue;
                }
                if (in[i] == patterns[j][cur[j]]) {
                    cur[j]++;
                    if (cur[j] < patterns[j].length) {
                        continue;
                    }
                    if (result == null) {
                        result = new ArrayList<Match>();
                    }
                    // i is the last byte of the match, so the start is i − length + 1. Clearing
                    // every counter and breaking keeps matches from overlapping, and the lowest
                    // pattern index wins when several complete at the same byte.
                    result.add(new Match(i - patterns[j].length + 1, j));

                    for (int k = 0; k < cur.length; ++k) {
                        cur[k] = 0;
                    }

                    break;
                } else {
                    // On a mismatch the count restarts at 1 if this byte begins the pattern,
                    // otherwise at 0.
                    cur[j] = in[i] == patterns[j][0] ? 1 : 0;
                }
            }
        }

        return result;
    }

    /**
     * 子串匹配信息
     */
    static class Match {
        public final int start;
        public final int patternIndex;

        public Match(int s, int i) {
            start = s;
            patternIndex = i;
        }
    }
}
