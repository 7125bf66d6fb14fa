/*
 * Single-method string conversion; LyricParser keeps one for its subclasses.
 */
package com.bribetro.lyric;

public interface TextConverter {
    public String convert(String source);
}
