/*
 * Sends fifty statistics lines through StatisticsUploadManager, then polls LocalBackend's recorded
 * requests, up to 200 times 50 ms, for one sent to /fcgi-bin/sdk.fcg that contains the last line.
 * That request must also hold the first line, showing that all fifty went in one batch, and the
 * field "app":"baby".
 */
package com.tencent.qqmusic.statistics;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.tencent.qqmusic.backend.LocalBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * F3: statistics lines collected through StatisticsUploadManager go to the statistics server in
 * one batch once enough have gathered, wrapped in the common fields of the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    @Test
    public void uploadsABatchOfLines() throws Exception {
        // Robolectric's settings start without an Android id, so a fixed one is set before
        // anything is uploaded.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "0123456789abcdef");

        for (int i = 0; i < 50; i++) {
            StatisticsUploadManager.INSTANCE.uploadStatistics("baby", "event=play&n=" + i);
        }

        String upload = null;
        // Rescans the whole request list each round and stops as soon as a matching upload is
        // found.
        for (int i = 0; i < 200 && upload == null; i++) {
            for (String request : LocalBackend.received()) {
                if (request.contains("/fcgi-bin/sdk.fcg") && request.contains("event=play&n=49")) {
                    upload = request;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(LocalBackend.received()), upload != null);
        // Both n=0 and n=49 appear in one request, so the first and last lines went in the same
        // batch.
        assertTrue(upload, upload.contains("event=play&n=0") && upload.contains("\"app\":\"baby\""));
    }
}
