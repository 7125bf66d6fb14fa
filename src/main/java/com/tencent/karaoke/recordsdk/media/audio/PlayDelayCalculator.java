/*
 * Estimates playback latency in milliseconds for an AudioTrack: each write adds to a running count
 * that, converted to time at 44100 Hz, is compared with the track position reported by
 * LatencyTracker, and the differences are stacked. getDelay averages them. init must run first, as
 * it builds the tracker and history the other methods use.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.media.AudioTrack;
import android.util.Log;

import com.tencent.karaoke.recordsdk.b.Logger;

import java.util.Iterator;
import java.util.Stack;

public class PlayDelayCalculator{
	private static final String TAG = "PlayDelayCalculator";
	private LatencyTracker mLatencyTracker;
	private int mDelay = 0;
	private Stack<Integer> mDelayHistory;
	private long mLastPositionUs;
	private long mWrittenSamples;
	private int mChannelCount;
	
	/**
	 * Integer mean of every recorded delay, cached in mDelay; with no entries it returns the last
	 * cached value, 0 if none was ever computed.
	 */
	public int getDelay(){
		int avg_delay = 0;
		Iterator<Integer> it = mDelayHistory.iterator();
		int count = 0;
		while(it.hasNext()){
			avg_delay +=it.next().intValue();
			count++;
		}
		if (count == 0) {
			Logger.warn(TAG,"getDelay -> no delay");
		}else{
			mDelay = avg_delay / count;
			Logger.warn(TAG, "getDelay -> mDelay:" + mDelay  + ", count:" + count);
		}
		return mDelay;
	}
	
	public void init(AudioTrack track, int channelCount, int audioSessionId){
		mChannelCount = channelCount;
		mLatencyTracker = new LatencyTracker(new TimestampListener());
		mLatencyTracker.setAudioTrack(track, channelCount, audioSessionId);
		mDelayHistory = new Stack<Integer>();
		mWrittenSamples = 0;
		mLastPositionUs = 0;
	}
	
	public void startTimestamps() {
		mLatencyTracker.startTimestamps();
	}
	
	public void stopTimestamps() {
		mLatencyTracker.stopTimestamps();
	}
	
	public void onFramesWritten(int numFrames) {
        // The added count is later divided by the channel count in getWrittenFrames, so callers
        // pass interleaved samples: 88200 with two channels is 44100 frames.
        mWrittenSamples += numFrames;
        long positionUs = mLatencyTracker.getCurrentPositionUs(false);
        long framesUs = samplesToMicros(getWrittenFrames());
        Logger.info2(TAG, "positionUs:" + positionUs + ", framesUs:" + framesUs);
        // A non-positive position means no timestamp yet, so nothing is recorded.
        if (positionUs > 0){
        	// The first valid position is always recorded; later ones only once the position has
        	// advanced more than 10000 us.
        	if (mLastPositionUs == 0) {
        		mLastPositionUs = positionUs;
				// Written time minus played time, in ms: 44100 frames give 1000000 us, and a
				// position of 800000 us yields 200.
				int delay = (int) ((framesUs - positionUs) / (1000));
        		mDelayHistory.push(delay);
        	}else if ((positionUs - mLastPositionUs) > 10000) {//间隔10ms以上
        		mLastPositionUs = positionUs;
				int delay = (int) ((framesUs - positionUs) / (1000));
				mDelayHistory.push(delay);
				
        	}
        }
	}
	
	 /**
     * 计算延时回调
     * */
    private final class TimestampListener implements LatencyTracker.Listener {

        /**
         * The listener only logs rejected timestamps and ignores buffer-size reports; it never
         * feeds the delay history.
         */
        @Override
        public void onBufferSize(int bufferSize, long bufferSizeMs) {

        }

        @Override
        public void onPositionFramesMismatch(long audioTimestampPositionUs, long audioTimestampSystemTimeUs, long systemTimeUs, long playDelaUs) {
            Log.w(TAG, "Spurious audio timestamp (frame position mismatch): "
                    + audioTimestampPositionUs + ", " + audioTimestampSystemTimeUs + ", " + systemTimeUs + ", " + playDelaUs
                    + ", " + getWrittenFrames());
        }

        @Override
        public void onSystemTimeMismatch(long audioTimestampPositionUs, long audioTimestampSystemTimeUs, long systemTimeUs, long playDelaUs) {
            Log.w(TAG, "Spurious audio timestamp (system clock mismatch): "
                    + audioTimestampPositionUs + ", " + audioTimestampSystemTimeUs + ", " + systemTimeUs + ", " + playDelaUs
                    + ", " + getWrittenFrames());
        }

        @Override
        public void onInvalidLatency(long presentationDelayUs) {
            Log.w(TAG, "Ignoring impossibly large audio latency: " + presentationDelayUs);
        }
    }
    
    
	
    private long getWrittenFrames() {
        return mWrittenSamples / mChannelCount;
    }
    
    /**
     * Fixed 44100 Hz rate: 441 frames is 10000 us, the gap used in onFramesWritten.
     */
    private long samplesToMicros(long samples) {
        return (samples * 1000000) / 44100;
    }

    private long microsToSamples(long timeUs) {
        return (timeUs * 44100) / 1000000;
    }

    private int samplesToBytes(int samples) {
        return samples * 2;
    }
}
