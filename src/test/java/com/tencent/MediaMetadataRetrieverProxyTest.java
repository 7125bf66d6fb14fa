/*
 * A Robolectric test drives both retrievers that MediaMetadataRetrieverProxy creates, over a video
 * whose metadata and frames come from ShadowMediaMetadataRetriever. The retriever made with true
 * grabs single frames by time. The one made with false decodes every frame and reports each frame
 * through its callback. That callback arrives asynchronously, so the test keeps pumping the main
 * looper until both frames have come or five seconds pass.
 */
package com.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * F9: the frame grabber VideoUtils uses. The default (Android) retriever grabs a frame at a time
 * within the video's duration; the other decodes every frame in order, flagging the last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaMetadataRetrieverProxyTest {
    private static final String VIDEO = "/sdcard/take.mp4";

    @Test
    public void grabsFramesAtATimeAndInOrder() throws Exception {
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        first.eraseColor(Color.RED);
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        second.eraseColor(Color.BLUE);
        // A duration of 100 ms at 20 frames per second is 50 ms per frame, which matches the
        // frames added at 0 and 50000 µs.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "100");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "20");
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 0, first);
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 50_000, second);
        // The loader reports success for any library name.
        ILibLoader loader = libName -> true;

        IMediaMetadataRetriever byTime = MediaMetadataRetrieverProxy.createMediaMetadataRetriever(true, loader);
        byTime.setDataSource(VIDEO);
        assertEquals(Color.BLUE, byTime.getFrameAtTime(50_000).getPixel(0, 0));
        // The time 200000 µs is 200 ms, past the 100 ms duration, so no frame is expected.
        assertNull(byTime.getFrameAtTime(200_000));
        byTime.release();

        IMediaMetadataRetriever inOrder = MediaMetadataRetrieverProxy.createMediaMetadataRetriever(false, loader);
        inOrder.setDataSource(VIDEO);
        List<String> frames = new ArrayList<>();
        inOrder.setCallBack((frame, index, isDecodeEnd) ->
                frames.add((frame.getPixel(0, 0) == Color.RED ? "first" : "second") + " " + index + " " + isDecodeEnd));
        inOrder.startDecodeOrderly();
        long end = System.currentTimeMillis() + 5000;
        // Pumps the main looper in 50 ms steps and sleeps briefly between them until two frames
        // arrive or the five-second limit passes.
        while (frames.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The index counts from 0, and only the last frame carries true.
        assertEquals(List.of("first 0 false", "second 1 true"), frames);
        inOrder.release();
    }
}
