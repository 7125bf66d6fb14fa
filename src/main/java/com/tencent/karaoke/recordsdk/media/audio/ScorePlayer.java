/*
 * Declares a scoring player's controls: init with an error listener, start with an optional mode,
 * pause, resume with an optional position, two seekTo overloads, and stop. Getters return pitch
 * data, note items, per-sentence and total scores, the valid sentence count, record time, delay,
 * new score bytes and an AI score string. The constants give two mode values and states, with
 * STATE_NONE at -1 below the idle, playing and paused values 0 to 2.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import com.tencent.karaoke.audiobasesdk.NoteItem;
import com.tencent.karaoke.recordsdk.media.ErrorListener;
import com.tencent.karaoke.recordsdk.media.RecordStartListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;

/**
 * 打分功能接口
 */
public interface ScorePlayer {

    public static final int MODE_SINGLE = 1;
    public static final int MODE_LOOP = 2;

    public static final int STATE_NONE = -1;
    //空闲
    public static final int STATE_IDLE = 0;
    //打分中
    public static final int STATE_PLAYING = 1;
    //暂停中
    public static final int STATE_PAUSED = 2;

    /**
     * 开始打分功能
     */
    public void start(RecordStartListener startListener);

    public void start(RecordStartListener startListener, int mode);

    /**
     * 暂停打分功能
     */
    public void pause();

    /**
     * 恢复打分功能
     */
    public void resume();

    /**
     * 停止打分功能
     */
    public void stop();

    /**
     * 获取打分信息
     */
    public String getAiScore();

    public void seekTo(int seek, int delay, int mode, SeekCallback seekCallback);

    public void resume(int position);

    public BaseKaraRecorder.PitchData getAllPitchs();

    public NoteItem[] getAllNoteItem();

    public int[] getAllScore();

    public int getValidSentenceNum();

    public int getTotalScore();

    public int getRecordTime();

    public int getDelay();

    public byte[] getNewScores();

    public void seekTo(int seek, int postionTime, SeekCallback seekCallback);

    public int init(ErrorListener errListener);
}
