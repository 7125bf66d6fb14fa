/*
 * Null-tolerant string helpers built on plain loops and TextUtils.
 */
package com.tencent.qqmusic.module.common.text;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringUtils {
    
    /**
     * This search always ignores case. For example, contains("Hello", "LL") is true. An empty
     * search sequence matches any non-null seq, because max equals seq.length() and a zero-length
     * region matches at index 0. A null argument gives false.
     */
    public static boolean contains(CharSequence seq, CharSequence searchSeq) {
        if(seq != null && searchSeq != null) {
            int len = searchSeq.length();
            int max = seq.length() - len;

            for(int i = 0; i <= max; ++i) {
                if(regionMatches2(seq, true, i, searchSeq, 0, len)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Matching is delegated to String.regionMatches when both arguments are Strings. For other
     * CharSequences, the same comparison runs by hand, character by character.
     */
    private static boolean regionMatches2(CharSequence cs, boolean ignoreCase, int thisStart, CharSequence substring, int start, int length) {
        if(cs instanceof String && substring instanceof String) {
            return ((String)cs).regionMatches(ignoreCase, thisStart, (String)substring, start, length);
        } else {
            int index1 = thisStart;
            int index2 = start;
            int tmpLen = length;
            int srcLen = cs.length() - thisStart;
            int otherLen = substring.length() - start;
            // Negative offsets or length, or a region that runs past either sequence, give false
            // without reading any character.
            if(thisStart >= 0 && start >= 0 && length >= 0) {
                if(srcLen >= length && otherLen >= length) {
                    while(tmpLen-- > 0) {
                        char c1 = cs.charAt(index1++);
                        char c2 = substring.charAt(index2++);
                        if(c1 != c2) {
                            if(!ignoreCase) {
                                return false;
                            }

                            // Both upper-case and lower-case forms are compared, because some
                            // characters only match in one of the two.
                            if(Character.toUpperCase(c1) != Character.toUpperCase(c2) && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                                return false;
                            }
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }


    @NonNull
    public static String join(@NonNull String separator, @Nullable String... objects) {
        if (objects == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (Object obj : objects) {
            // A null element is appended as the text "null".
            builder.append(obj);
            builder.append(separator);
        }
        // The separator added after the last element is cut off. For example, join(",", "a", "b")
        // builds "a,b," and returns "a,b". An empty array gives "".
        if (builder.length() > 0) {
            builder.setLength(builder.length() - separator.length());
        }
        return builder.toString();
    }

    public static String defaultIfEmpty(@Nullable String str, @NonNull String defaultStr) {
        // Both null and "" are replaced by the default, so nullToEmpty also maps "" to itself.
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }

    public static String nullToEmpty(@Nullable String str) {
        return defaultIfEmpty(str, "");
    }
}
