/*
 * Static helpers that test for blank strings and that read or replace the alpha byte of a packed
 * ARGB int.
 */
package com.bribetro.log;

public class LyricUtils {
	public static boolean isBlank(String str){
		return str == null || str.trim().length() <= 0;
	}

	public static int getAlpha(int color) {
		return (color >> 24) & 0xFF;
	}

	public static int withAlpha(int alpha, int color) {
		alpha = Math.min(255, Math.max(0, alpha));
		return (alpha << 24) + (0x00FFFFFF & color);
	}

	
}
