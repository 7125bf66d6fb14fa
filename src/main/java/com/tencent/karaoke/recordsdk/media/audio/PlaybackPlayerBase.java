/*
 * Holds the shared state of a karaoke playback player: two source paths, an optional mic-repair
 * PCM path, a position, a stop flag and a data callback, with a switch that turns mic repair on
 * only when a repair path exists.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.text.TextUtils;
import com.tencent.karaoke.recordsdk.b.Logger;

public abstract class PlaybackPlayerBase extends AbstractKaraPlayer {

    private static final String LOG_TAG = "KaraPlaybackPlayer";

    protected final String sourcePath;

    protected final String secondaryPath;

    protected final String micRepairPcmPath;

    protected int errorCount = 0;

    /**
     * True only when sourcePath is non-null and equal to secondaryPath, so two null paths give
     * false.
     */
    protected boolean samePath = false; // 是否播放同一个文件
    protected int position;
    protected volatile boolean stopped = false;

    protected AudioDataHandler callback;

    protected volatile boolean micRepairEnabled = false;

    public PlaybackPlayerBase(String path1, String micRepairPcmPath ,String path2) {
        state = new AbstractKaraPlayer.PlayerState();
        sourcePath = path1;
        secondaryPath = path2;
        this.micRepairPcmPath = micRepairPcmPath;

        micRepairEnabled = false;

        samePath = sourcePath != null && sourcePath.equals(secondaryPath);
    }

    public PlaybackPlayerBase(String path1, String path2) {
        this(path1, null, path2);
    }

    @Override
    public int getDelay() {
        // Returns whatever position holds; this class never writes it.
        return position;
    }

    /**
     * With a null or empty repair path, returns false and leaves the flag unchanged, so even
     * disabling fails; otherwise stores enable and returns true.
     */
    public boolean enableMicRepair(boolean enable) {
        if (TextUtils.isEmpty(micRepairPcmPath)) {
            Logger.info(LOG_TAG, "mMicRepairPcmPath is null");
            return false;
        }
        micRepairEnabled = enable;
        return true;
    }

    public void setCallback(AudioDataHandler callback) {
        this.callback = callback;
    }
}
