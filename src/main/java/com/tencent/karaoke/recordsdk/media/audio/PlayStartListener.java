/*
 * Callback reporting whether playback started, together with an int value.
 */
package com.tencent.karaoke.recordsdk.media.audio;

public interface PlayStartListener {

	/**
	 * 播放是否开始了。
	 */
	public void onPlayStart(boolean play, int present);
}
