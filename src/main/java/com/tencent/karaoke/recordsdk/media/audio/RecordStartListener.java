/*
 * Single-method callback signalling the start of recording.
 */
package com.tencent.karaoke.recordsdk.media.audio;

public interface RecordStartListener {
	
	/**
	 * 系统通知录音开始
	 */
	public void onRecordStart();
}
