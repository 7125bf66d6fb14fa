/*
 * Base for parsers that build a Lyric from a named source, holding a TextConverter for subclasses
 * to use.
 */
package com.bribetro.lyric;

public abstract class LyricParser {
    protected final String sourceName;
    protected TextConverter converter;

    public LyricParser( String sourceName, TextConverter converter) {
        this.sourceName = sourceName;
        this.converter = converter;
    }

    public abstract Lyric parse(boolean isLocalCache);
}
