/*
 * Decides whether the accompaniment PCM temp file covers the sung time range and writes the result
 * to singInfo.isObbComplete. The expected byte size comes from the sung range, and a file within
 * one second's worth of bytes of that size passes the size check. Whether the range itself counts
 * as complete then depends on the start time, the song and accompaniment durations, and the mode.
 */
package com.tencent.qqmusicbaby.babysing.play;

import android.text.TextUtils;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.karaoke.recordsdk.media.KaraServiceSingInfo;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;

import java.io.File;

/**
 * 伴奏PCM文件校验
 */

public class PcmCheckHelper {

    private static final String TAG = "KaraPcmCheckHelper";

    /**
     * Has no body, so calling it changes nothing.
     */
    public static void reset(KaraServiceSingInfo songInfo) {

    }

    /**
     * 校验临时文件的完整性
     */
    public static void checkIntegrity(KaraServiceSingInfo singInfo) {
        final String obbPcm = singInfo.obbPcmPath;
        // Mode 22 returns before writing anything, so isObbComplete keeps whatever value it had.
        if (singInfo.mode == 22) {
            return;
        }
        // 校验伴奏文件的完整性
        boolean isObbComplete = true;
        // Modes 30, 31 and 80 skip every check and are marked complete.
        if (singInfo.mode != 30 && singInfo.mode != 31 && singInfo.mode != 80) {
            final long originSize = AudioUtils.timeToSize(singInfo.endTime - singInfo.startTime);
            long fileObbSize = 0;
            if (!TextUtils.isEmpty(obbPcm)) {
                File obbFile = new File(obbPcm);
                if (obbFile.exists()) {
                    fileObbSize = obbFile.length();
                }
            }
            Logger.i(TAG, "checkObbPcmIntegrity -> expectObbSize:" + originSize + ", actualObbSize:" + fileObbSize);
            // Passes when the file size plus one second of bytes exceeds the expected size. A null
            // path or a short file is marked incomplete.
            if (singInfo.obbPcmPath != null && fileObbSize + AudioUtils.timeToSize(1000) > originSize) {
                if (singInfo.startTime == 0) {
                    // A range that starts at 0 and reaches the song's end is complete unless the
                    // accompaniment runs more than one second longer. For example, endTime 180000
                    // with obbDuration 182000 gives 181000 < 182000, so it is incomplete. A
                    // shorter range is incomplete only in modes 20 and 21.
                    if (singInfo.endTime >= singInfo.songDuration) {
                        //算文件结束时间误差，1秒还是可以忍受的
                        if (singInfo.endTime + 1000 < singInfo.obbDuration) {
                            isObbComplete = false;
                        }
                    } else if (singInfo.mode == 20 || singInfo.mode == 21) {
                        isObbComplete = false;
                    }
                } else {
                    // Any range not starting at 0 counts as incomplete.
                    isObbComplete = false;
                }
            } else {
                isObbComplete = false;
            }
        }
        Logger.i(TAG, "checkObbPcmIntegrity -> isObbComplete:" + isObbComplete);
        singInfo.isObbComplete = isObbComplete;
    }

}
