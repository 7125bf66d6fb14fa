package com.bribetro.ui.base;

/**
 * Highlight styling span
 */
public class LyricSpan {
	/**
	 * Normal state
	 */
	public static final int STATE_NORMAL = 0;

	/**
	 * Active state
	 */
	public static final int STATE_ACTIVE = 1;

	/**
	 * Passed state
	 */
	public static final int STATE_PASSED = 2;

	/**
	 * Finished state
	 */
	public static final int STATE_FINISHED = 3;

	/**
	 * Start time, in milliseconds
	 */
	public final long startTime;

	/**
	 * Duration, in milliseconds.
	 */
	public final long duration;

	/**
	 * Identifier for the current word.
	 */
	public final int wordIndex;

	/**
	 * Identifier for the current line.
	 */
	public final int lineIndex;

	/**
	 * Current state
	 */
	public int state;

	/**
	 * Current progress
	 */
	public float progress;

	/**
	 * Text content, can be null when the caller does not provide it.
	 */
	public String text;

	/**
	 * lineIndex comes before wordIndex here, the reverse of the field order. A span starts in
	 * STATE_NORMAL with progress -1.
	 */
	public LyricSpan(long startTime, long duration, int lineIndex, int wordIndex) {
		this.state = STATE_NORMAL;
		this.progress = -1f;
		this.startTime = startTime;
		this.duration = duration;
		this.lineIndex = lineIndex;
		this.wordIndex = wordIndex;
	}
}
