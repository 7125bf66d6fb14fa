package com.tencent.karaoke.audiobasesdk;

/**
 * Stand-in for the karaoke audio base SDK's scoring note (one note of a song's pitch line, kept
 * by its native scorer, not available here); ScorePlayer hands out arrays of it.
 */
public class NoteItem {
}
