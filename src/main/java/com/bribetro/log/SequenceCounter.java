/*
 * Returns successive values of one shared static counter; the first call returns 1.
 */
package com.bribetro.log;

public class SequenceCounter {
	public final static String endTag = "LYRIC_END_TAG";
	private volatile static int count;

	public static int next() {
		count++;
		return count;
	}
}
