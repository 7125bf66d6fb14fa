/*
 * Abstract base for players: it holds a bit-flag PlayerState, progress and error listener lists,
 * and a queue of seek requests. Listeners are registered without duplicates, and notifyError calls
 * every error listener in turn. seekTo only appends a PlaySeekRequest under the queue's lock and
 * leaves it for subclass code to read. PlayerState guards its int with its own monitor, so its
 * wait methods block on that object until other code calls notify on it.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.ErrorListener;
import com.tencent.karaoke.recordsdk.media.InfoCallback;
import com.tencent.karaoke.recordsdk.media.OnProgressListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractKaraPlayer {

    protected static final String TAG = "AbstractKaraPlayer";

    /**
     * Assigned nowhere in this class, so getState returns null until a subclass sets it.
     */
    protected PlayerState state;
    /**
     * Copy-on-write lists, so notifyError can iterate while listeners are added or removed on
     * other threads; each iteration sees the snapshot taken when the loop began.
     */
    protected List<OnProgressListener> progressListeners;
    protected List<ErrorListener> errorListeners;
    /**
     * Pending seeks in arrival order, guarded by synchronizing on the list itself as seekTo does.
     */
    protected LinkedList<PlaySeekRequest> seekRequests;
    protected int syncPosition;
    protected boolean loop;


    public AbstractKaraPlayer() {
        progressListeners = new CopyOnWriteArrayList<>();
        errorListeners = new CopyOnWriteArrayList<>();
        seekRequests = new LinkedList<>();
        syncPosition = 0;
    }

    public final PlayerState getState() {
        return state;
    }

    public abstract void start(InfoCallback _infoCallback);

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void start();

    public abstract int getDelay();

    /**
     * 定位到指定位置播放
     *
     * @param position 定位位置
     */
    public void seekTo(int position, SeekCallback seekCallback) {
        // Requests are appended, not merged, so two seeks before the queue is read leave two
        // requests in order.
        PlaySeekRequest seekRequest = new PlaySeekRequest(position, false, 0, seekCallback);
        synchronized (seekRequests) {
            seekRequests.add(seekRequest);
        }
        Logger.info2(TAG, "seekTo: " + seekRequest);
    }

    public void addProgressListener(OnProgressListener _progressListener) {
        // The contains-then-add pair runs under the list lock, so two concurrent adds of one
        // listener cannot both insert it.
        synchronized (progressListeners) {
            if (!progressListeners.contains(_progressListener)) {
                progressListeners.add(_progressListener);
            }
        }
    }

    public void removeProgressListener(OnProgressListener _progressListener) {
        progressListeners.remove(_progressListener);
    }

    public void removeErrorListener(ErrorListener _errListener) {
        errorListeners.remove(_errListener);
    }

    public void addErrorListener(ErrorListener listener) {
        synchronized (errorListeners) {
            if (!errorListeners.contains(listener)) {
                errorListeners.add(listener);
            }
        }
    }

    protected void notifyError(int errorCode) {
        // A listener added while this loop runs is not called for this error, because the iterator
        // walks the earlier snapshot.
        for ( ErrorListener listener : errorListeners) {
            listener.onError(errorCode);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * 播放状态
     */
    public class PlayerState {

        /**
         * Each state is a distinct bit, from 0x01 to 0x100, so a set of states can be ORed into
         * one mask and tested with a single AND.
         */
        public static final int PLAYER_STATE_IDLE = 0x01;//空闲，初始化状态
        public static final int PLAYER_STATE_INITIALIZED = 0x02;
        public static final int PLAYER_STATE_PREPARING = 0x04;
        public static final int PLAYER_STATE_PREPARED = 0x08;//已经准备好播放
        public static final int PLAYER_STATE_STARTED = 0x10;
        public static final int PLAYER_STATE_PAUSED = 0x20;//暂停
        public static final int PLAYER_STATE_COMPLETE = 0x40;//播放结束
        public static final int PLAYER_STATE_STOPPED = 0x80;//停止
        public static final int PLAYER_STATE_ERROR = 0x100;//播放过程中出现错误



        /**
         * 播放状态，默认空闲
         */
        private int state = PLAYER_STATE_IDLE;

        public synchronized int getState() {
            return state;
        }

        /**
         * Logs the old and new names before the change but does not notify, so threads blocked in
         * waitIfState or waitWhileState stay blocked until other code calls notify on this object.
         */
        public synchronized void setState(int _currentState) {
            Logger.info2(TAG, "[" + AbstractKaraPlayer.this + "] switch state: " + stateName(state) + " -> " + stateName(_currentState));
            state = _currentState;
        }

        /**
         * True if the current state shares any bit with the argument, so an ORed mask such as
         * STARTED|PAUSED (0x30) matches either state.
         */
        public synchronized boolean hasState(int _state) {
            return (state & _state) != 0;
        }

        public synchronized boolean isAnyState(int... _states) {
            // Example: isAnyState(PLAYER_STATE_STARTED, PLAYER_STATE_PAUSED) builds mask 0x10|0x20
            // = 0x30; with state 0x20, 0x20 & 0x30 = 0x20, so the result is true. An empty
            // argument list gives mask 0 and always false.
            int expectedStateMask = 0;
            for (int i = 0; i < _states.length; ++i) {
                expectedStateMask |= _states[i];
            }
            return (state & expectedStateMask) != 0;
        }

        /**
         * Waits at most once: after any wake-up, including a logged and swallowed interrupt, it
         * returns without checking the state again.
         */
        public synchronized void waitIfState(int... _states) {
            if (isAnyState(_states)) {
                Logger.info2(TAG, "[" + AbstractKaraPlayer.this + "] wait, actual: " + state + ", expected: " + Arrays.toString(_states));
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.warn(TAG, e);
                }
                Logger.info2(TAG, "[" + AbstractKaraPlayer.this + "] wake, actual: " + state + ", expected: " + Arrays.toString(_states));
            }
        }

        /**
         * Unlike waitIfState, it re-checks after every wake-up and returns only once the state is
         * outside the given set; an interrupt is logged, and the loop waits again if the state
         * still matches.
         */
        public synchronized void waitWhileState(int... _states) {
            while (isAnyState(_states)) {
                Logger.info2(TAG, "[" + AbstractKaraPlayer.this + "] wait, actual: " + state + ", expected: " + Arrays.toString(_states));
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.warn(TAG, e);
                }
                Logger.info2(TAG, "[" + AbstractKaraPlayer.this + "] wake, actual: " + state + ", expected: " + Arrays.toString(_states));
            }
        }

        @Override
        public String toString() {
            return "State[" + state + "]";
        }

        /**
         * Matches single state values only; a combined mask or any other number gets the fallback
         * text.
         */
        public String stateName(int state) {
            switch (state) {
                case PLAYER_STATE_IDLE:
                    return "PLAYER_STATE_IDLE";
                case PLAYER_STATE_INITIALIZED:
                    return "PLAYER_STATE_INITIALIZED";
                case PLAYER_STATE_PREPARING:
                    return "PLAYER_STATE_PREPARING";
                case PLAYER_STATE_PREPARED:
                    return "PLAYER_STATE_PREPARED";
                case PLAYER_STATE_STARTED:
                    return "PLAYER_STATE_STARTED";
                case PLAYER_STATE_PAUSED:
                    return "PLAYER_STATE_PAUSED";
                case PLAYER_STATE_COMPLETE:
                    return "PLAYER_STATE_COMPLETE";
                case PLAYER_STATE_STOPPED:
                    return "PLAYER_STATE_STOPPED";
                case PLAYER_STATE_ERROR:
                    return "PLAYER_STATE_ERROR";
                default:
                    return "unknow state";
            }
        }
    }
}
