/*
 * Supplies a fixed test song for recording. Paths for the song's obb, original, lyric and note
 * files are derived from one song id through FileUtils when the class loads. copyAssetsIfMissing
 * fills in any missing file from bundled assets, and filesExist checks all four.
 * buildBundledRecordingData builds a RecordingData from those files only when every one is
 * present, so copying has to happen first.
 */
package com.tencent.qqmusicbaby.babysing;

import android.content.Context;
import android.util.Log;

import com.tencent.kg.hippy.loader.HippyGlobal;

import java.io.File;

public class RecordTestHelper {

    public static final String tag = "RecordTestHelper";

    /**
     * The four paths below are computed from this id once, during class initialization.
     */
    private static String songId = "002JmLUT1VNr2H";
    private static String obbPath = FileUtils.getObbPath(songId);
    private static String originalPath = FileUtils.getOriPath(songId);
    private static String qrcPath = FileUtils.getLyricPath(songId);
    private static String notePath = FileUtils.getNotePath(songId);

    /**
     * Captured once at class initialization, so HippyGlobal.context must already be set when this
     * class is first used; otherwise copyAssetsIfMissing gets the null held at that time.
     */
    private static Context context = HippyGlobal.context;

    /**
     * Checks the files in order and stops at the first missing one, logging its path and returning
     * false.
     */
    public static boolean filesExist() {
        if (!new File(obbPath).exists()) {
            Log.e(tag, "obb file not exist:" + obbPath);
            return false;
        }
        if (!new File(originalPath).exists()) {
            Log.e(tag, "obb file not exist:" + originalPath);
            return false;
        }
        if (!new File(qrcPath).exists()) {
            Log.e(tag, "obb file not exist:" + qrcPath);
            return false;
        }
        if (!new File(notePath).exists()) {
            Log.e(tag, "obb file not exist:" + notePath);
            return false;
        }
        return true;
    }

    /**
     * Copies only files that are absent and leaves existing copies untouched; copyAsset results
     * are not checked here.
     */
    public static void copyAssetsIfMissing() {
        if (!new File(obbPath).exists()) {
            FileUtils.copyAsset(context, "001H2rjw06P9cP_obb.tkm", obbPath);
        }
        if (!new File(originalPath).exists()) {
            FileUtils.copyAsset(context, "000l0R370suL36_ori.tkm", originalPath);
        }
        if (!new File(qrcPath).exists()) {
            FileUtils.copyAsset(context, "002JmLUT1VNr2H.qrc", qrcPath);
        }
        if (!new File(notePath).exists()) {
            FileUtils.copyAsset(context, "002JmLUT1VNr2H.note", notePath);
        }
    }

    public static RecordingData buildBundledRecordingData() {
        if (!filesExist()) {
            return null;
        }
        RecordingData data = new RecordingData();
        data.title = songId;
        // labels[0] holds the obb path and labels[1] the original path; audioData carries the raw
        // bytes of the note file.
        data.labels = new String[2];
        data.labels[0] = obbPath;
        data.labels[1] = originalPath;
        data.audioData = FileUtils.readFileBytes(new File(notePath));
        return data;
    }

    /**
     * Same label layout as buildBundledRecordingData, but with caller-supplied paths, no file
     * checks and audioData left unset.
     */
    public static RecordingData createRecordingData(String title, String obbPath, String originalPath) {
        RecordingData data = new RecordingData();
        data.title = title;
        data.labels = new String[2];
        data.labels[0] = obbPath;
        data.labels[1] = originalPath;
        return data;
    }
}
