package com.tencent.qqmusic.component.id3parser;

/**
 * The audio container formats the parser knows (FormatDetector picks one by file extension).
 */
public enum Format {
    UNKNOWN, MP3, M4A, FLAC, WAV, WMA, OGG, APE
}
