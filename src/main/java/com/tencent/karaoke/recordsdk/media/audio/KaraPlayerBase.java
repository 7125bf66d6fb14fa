/*
 * Shared base for the karaoke players: it keeps registries of player listeners and of decode
 * listeners split by channel type, fans decoded bytes, sample ranges and end-of-decode signals out
 * to channel 1 (obbligato) then channel 2 (original), and holds a pitch shifter built on first
 * use. Subclasses supply playback through the abstract methods and call the protected dispatch
 * helpers from their decode path. The static mono flag is shared by all instances, and a replaced
 * play callback is told it has completed.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import com.tencent.karaoke.audiobasesdk.audiofx.PitchShiftImplement;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.BlockCountDownLatchListener;
import com.tencent.karaoke.recordsdk.media.FrameSink;
import com.tencent.karaoke.recordsdk.media.KaraPlayer;
import com.tencent.karaoke.recordsdk.media.OnDecodeListener;
import com.tencent.karaoke.recordsdk.media.PlayerDataSource;
import com.tencent.karaoke.recordsdk.media.PlayerListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;
import com.tencent.karaoke.recordsdk.media.WriteCompletionListener;
import com.tencent.karaoke.recordsdk.statistic.PlayStatistic;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KaraPlayerBase extends AbstractKaraPlayer implements KaraPlayer {
    public static final int DEFAULT_BUFFER_COUNT = 11;
    
    /**
     * 播放控制回调
     */
    public static interface PlayCallback {

        public int onBufferRequest(int from, int count);
        
        public void onComplete();
        
        public int onMixRequest(int from, PcmBuffer in0, PcmBuffer in1, PcmBuffer in2, PcmBuffer output);
        
        byte STATE_IDLE = 0;
        
        byte STATE_PLAYING = 1;
        
        byte STATE_PAUSED = 2;
        
        byte STATE_ERROR = 10;
    }
    
    /**
     * Static, so setMono affects every player; it is read only when setPitchShift builds the
     * shifter, so later changes leave an existing shifter as it was.
     */
    protected static boolean mono;
    
    public static void setMono(boolean m) {
        mono = m;
    }
    
    protected PlayCallback playCallback;
    
    /**
     * 第二套状态
     */
    protected byte state2 = PlayCallback.STATE_IDLE;

    protected FrameSink frameSink;

    protected PlayStartListener playStartListener;
    
    protected PlayBlockListener playBlockListener;
    
    /**
     * Volatile so the flag raised by notifyRecordStart is visible to other threads; nothing here
     * resets it.
     */
    protected volatile boolean recordStarted;

    /**
     * Copy-on-write lists let dispatch loops iterate while listeners are added or removed from
     * other threads, without locking.
     */
    protected List<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
    
    /**
     * Channel 1 listeners; addChannelListener does not skip duplicates, so a listener added twice
     * gets each callback twice.
     */
    protected List<OnDecodeListener> obbligatoListeners = new CopyOnWriteArrayList<OnDecodeListener>();
    
    protected List<OnDecodeListener> originalListeners = new CopyOnWriteArrayList<OnDecodeListener>();
    
    protected PlayStatistic decoder;
    
    protected PlayerDataSource dataSource;
    
    /**
     * 变调处理器及其数据缓冲，首次设置非零变调时创建
     */
    protected PitchShiftImplement pitchShifter;
    protected ByteBuffer pitchBuffer;
    
    protected BlockCountDownLatchListener clock;
    
    /**
     * 记录seek中。
     */
    protected boolean seeking = false;
    
    protected boolean ready = true;
    
    /**
     * The lock makes contains-then-add atomic, so concurrent calls cannot register one listener
     * twice.
     */
    public void addListener(PlayerListener l) {
        synchronized (listeners) {
            if (!listeners.contains(l))
                listeners.add(l);
        }
    }
    
    public void removeListener(PlayerListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
    
    public void setDataSource(PlayerDataSource ds) {
        dataSource = ds;
    }
    
    public void setPlayStartListener(PlayStartListener listener) {
        this.playStartListener = listener;
    }
    
    public void setPlayBlockListener(PlayBlockListener listener) {
    	this.playBlockListener = listener;
    }
    
    /**
     * 1 selects the obbligato list and 2 the original list, as the exception text names them; any
     * other value throws and registers nothing.
     */
    public void addChannelListener(OnDecodeListener listener, short channelType) {
        switch (channelType) {
        case 1: {
            obbligatoListeners.add(listener);
        } break;
        
        case 2: {
            originalListeners.add(listener);
        } break;
        
        default:
            throw new IllegalArgumentException("channelType should be OnDecodeListener.CHANNEL_OBBLIGATO or OnDecodeListener.CHANNEL_ORIGINAL");
        }
    }
    
    /**
     * Tries both lists so callers need not know the channel; List.remove drops only the first
     * match, so a listener added twice to one list stays registered once.
     */
    public void removeChannelListener(OnDecodeListener listener) {
        obbligatoListeners.remove(listener);
        originalListeners.remove(listener);
    }
    
    /**
     * Unlike the sample and end helpers, an unknown channel type here is ignored instead of
     * throwing.
     */
    protected void dispatchData(byte[] buffer, int size, short channelType) {
        if (channelType == 1) {
            for (OnDecodeListener l: obbligatoListeners) {
                l.onDecode(buffer, size);
            }
        } else if (channelType == 2) {
            for (OnDecodeListener l: originalListeners) {
                l.onDecode(buffer, size);
            }
        }
    }
    
    protected void dispatchSamples(int from, int numSamples) {
        dispatchSamplesToChannel(from, numSamples, (short) 1);
        dispatchSamplesToChannel(from, numSamples, (short) 2);
    }
    
    protected void dispatchSamplesToChannel(int from, int numSamples, short channelType) {
        switch(channelType) {
        case 1:
            for (OnDecodeListener l : obbligatoListeners) {
                l.onSamples(from, numSamples);
            }
            break;
        case 2:
            for (OnDecodeListener l : originalListeners) {
                l.onSamples(from, numSamples);
            }
            break;
        default:
            throw new IllegalArgumentException("channelType should be OnDecodeListener.CHANNEL_OBBLIGATO or OnDecodeListener.CHANNEL_ORIGINAL");
        }
    }
    
    protected void notifyAllChannelsEnd() {
        notifyChannelEnd((short) 1);
        notifyChannelEnd((short) 2);
    }
    
    protected void notifyChannelEnd(short channelType) {
        switch(channelType) {
        case 1:
            for (OnDecodeListener l : obbligatoListeners) {
                l.onDecodeEnd();
            }
            break;
        case 2:
            for (OnDecodeListener l : originalListeners) {
                l.onDecodeEnd();
            }
            break;
        default:
            throw new IllegalArgumentException("channelType should be OnDecodeListener.CHANNEL_OBBLIGATO or OnDecodeListener.CHANNEL_ORIGINAL");
        }
    }
    
    public void setFrameSink(FrameSink sink) {
        this.frameSink = sink;
    }
    

    public void notifyRecordStart() {
        Logger.info2("AbstractKaraPlayer", "notifyRecordStart begin.");
        this.recordStarted = true;
    }
    

    public abstract void setVolume(float obbVolume);


    public abstract void seekAndPlay(int position, int recordDelay, SeekCallback listener);


    public abstract void writeBlock(BlockCountDownLatchListener listener, WriteCompletionListener completeListener, int processId);


    public abstract void writeData(WriteCompletionListener completeListener, int processId);


    public abstract boolean handleMessage2(byte what);


    public abstract void flushBlock(BlockCountDownLatchListener listener, WriteCompletionListener completeListener, int processId);


    public abstract void flushData(WriteCompletionListener completeListener, int processId);


    public abstract void setMuted(boolean muted);
    
    /**
     * 增加变调功能，首次以非零值调用时构造pitchShifter
     */
    public synchronized void setPitchShift(int pitchShift) {
    	// With no shifter yet, a zero shift does nothing, so players that never change pitch never
    	// build one.
    	if (pitchShifter == null) {
    		if (pitchShift != 0) {
	    		PitchShiftImplement shifter = new PitchShiftImplement();
	    		// On failed init nothing is stored and pitchShifter stays null, so the next
	    		// non-zero call retries; the last argument is 1 when mono is set, else 0.
	    		if (shifter.init(44100, 2, mono ? 1 : 0)) {
	    			shifter.setPitchShift(pitchShift);
	    			pitchBuffer = ByteBuffer.allocate(16384);
	    			// Assigned last, so a non-null pitchShifter comes with its shift applied and
	    			// the 16384-byte pitchBuffer allocated.
	    			pitchShifter = shifter;
	    		}
    		}
    		return;
    	}
    	// Once built, every later value, 0 included, goes to the existing shifter, which is never
    	// released here.
    	pitchShifter.setPitchShift(pitchShift);
    }

    /**
     * 获取第二套状态
     */
    public abstract byte getState2();
    
    /**
     * 替换回调，并通知旧的回调结束
     */
    public synchronized void setPlayCallback(PlayCallback playCallback) {
        // The new callback is installed before the old one's onComplete runs, so code inside it
        // already sees the replacement; the lock makes each concurrent swap complete exactly the
        // callback it replaced. Setting the same instance again still completes it, and null
        // completes and clears the old one.
        PlayCallback oldCallback = null;
        if (this.playCallback != null) {
            oldCallback = this.playCallback;
        }
        this.playCallback = playCallback;
        if (oldCallback != null) {
            oldCallback.onComplete();
        }
    }
    

    public abstract long getPositionUs();


    public abstract int getChannelCount();


    public abstract ConcurrentLinkedQueue<PlayStatistic.PlayStatisticInfo> getDecodeQueue();
}
