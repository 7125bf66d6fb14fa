/*
 * Callback contract reporting how long playback was blocked.
 */
package com.tencent.karaoke.recordsdk.media.audio;

public interface PlayBlockListener {

	/**
	 * 播放被block的时长
	 */
	public void onPlayBlock(long interval);
}
