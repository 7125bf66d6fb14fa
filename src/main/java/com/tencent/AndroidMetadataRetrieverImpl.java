/*
 * Adapts the platform MediaMetadataRetriever to the IMediaMetadataRetriever interface, forwarding
 * source, metadata, frame and embedded-picture calls and guarding frame requests with a cached
 * clip duration. Each setDataSource resets that duration, then fills it from the "duration"
 * metadata so isTimeValid can reject timestamps outside the clip. startDecodeOrderly derives a
 * frame count and interval from duration and frame rate and hands them to a FrameDecodeHandler on
 * a lazily started HandlerThread. That handler fetches one frame per message by timestamp and
 * passes it to the registered callback. release tears down the retriever, the callback and the
 * handler thread.
 */
package com.tencent;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * android default MetadataRetriever implement
 */
@TargetApi(value = 10)
public class AndroidMetadataRetrieverImpl implements IMediaMetadataRetriever {

    /**
     * Platform retriever created in the constructor; each method checks it for null before
     * forwarding.
     */
    private MediaMetadataRetriever retriever = null;
    private IFrameCallBack frameCallBack = null;
    /**
     * Clip length in microseconds, or -1 when no source is set or the source reported no duration;
     * read by isTimeValid.
     */
    private double duration = -1;
    /**
     * Created on the first startDecodeOrderly call and discarded in release, along with its
     * HandlerThread's looper.
     */
    private FrameDecodeHandler decodeHandler = null;

    /* package */
    AndroidMetadataRetrieverImpl() {
        retriever = new MediaMetadataRetriever();
    }

    @Override
    public void setDataSource(String path) throws IllegalArgumentException {
        // Cleared first so a failing setDataSource leaves -1 rather than a stale duration from an
        // earlier source.
        duration = -1;
        if (retriever != null) {
            retriever.setDataSource(path);
            String dur = extractMetadata("duration");
            // Duration metadata is in milliseconds; scaling by 1000 gives microseconds to match
            // timeUs, e.g. "5000" becomes 5,000,000.
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(String uri, Map<String, String> headers) throws IllegalArgumentException {
        duration = -1;
        // The header-aware source needs API 14 or later; on older devices the call does nothing
        // and duration stays -1.
        if (retriever != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            retriever.setDataSource(uri, headers);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalArgumentException {
        duration = -1;
        if (retriever != null) {
            retriever.setDataSource(fd, offset, length);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException {
        duration = -1;
        if (retriever != null) {
            retriever.setDataSource(fd);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException {
        duration = -1;
        if (retriever != null) {
            retriever.setDataSource(context, uri);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public String extractMetadata(String key) {
        // The string key is mapped to the platform's integer key; a negative result means no
        // mapping and yields null.
        int metadataKey = QQMusicMediaMetadataRetriever.getMetadataKey(key);
        if (retriever != null && metadataKey >= 0) {
            return retriever.extractMetadata(metadataKey);
        }
        return null;
    }

    @Override
    public String extractMetadataFromChapter(String key, int chapterId) {
        // Chapters are not supported here, so chapterId is ignored and the plain metadata value is
        // returned.
        return extractMetadata(key);
    }


    @Override
    public void setSurface(Object surface) {
        //android实现保留空方法
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int option) {
        // Rejects negative times and, once a duration is known, times past the end, returning null
        // instead of a frame.
        if (!isTimeValid(timeUs)) {
            return null;
        }
        if (retriever != null) {
            return retriever.getFrameAtTime(timeUs, option);
        }
        return null;
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs) {
        if (!isTimeValid(timeUs)) {
            return null;
        }
        if (retriever != null) {
            return retriever.getFrameAtTime(timeUs);
        }
        return null;
    }

    @Override
    public Bitmap getFrameSequentially() throws UnsupportedOperationException {
        // Frames here can only be fetched by timestamp; FrameDecodeHandler in this class uses
        // getFrameAtTime instead of this method.
        throw new UnsupportedOperationException("Android Retriever does not support this operation");
    }

    @Override
    public Bitmap getFrameAtTime() {
        if (retriever != null) {
            return retriever.getFrameAtTime();
        }
        return null;
    }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        if (!isTimeValid(timeUs)) {
            return null;
        }
        // Target width and height are not applied; the frame comes back at its stored size via
        // getFrameAtTime, which repeats the time check.
        return getFrameAtTime(timeUs, option);
    }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int scaleRatio) {
        if (!isTimeValid(timeUs)) {
            return null;
        }
        // Neither scaleRatio nor option is used; the frame is fetched with the retriever's default
        // option.
        if (retriever != null) {
            return retriever.getFrameAtTime(timeUs);
        }
        return null;
    }

    @Override
    public byte[] getEmbeddedPicture() {
        if (retriever != null) {
            return retriever.getEmbeddedPicture();
        }
        return null;
    }


    @Override
    public void release() {
        try {
            if (retriever != null) {
                retriever.release();
            }
            frameCallBack = null;
            // Pending frame messages are cleared before the looper quits, and the handler is
            // dropped so a later startDecodeOrderly would start a fresh thread.
            if (decodeHandler != null) {
                decodeHandler.resetDecoding();
                decodeHandler.getLooper().quit();
                decodeHandler = null;
            }
        } catch (Throwable thrown) {
            // Written as a throw so the compiler treats this branch as ending; rethrowUnchecked
            // itself never returns normally.
            throw rethrowUnchecked(thrown);
        }

    }


    @Override
    public void setCallBack(IFrameCallBack CallBack) {
        frameCallBack = CallBack;
    }

    @Override
    public void startDecodeOrderly() {
        // Nothing is decoded without a callback, since each frame is delivered only through it.
        if (frameCallBack == null) {
            return;
        }
        if (retriever == null) {
            return;
        }
        // Any Throwable, such as a NumberFormatException from non-numeric metadata, is swallowed
        // below, so a failure just means no decoding starts.
        try {
            String durStr = extractMetadata("duration");
            // This local duration is in milliseconds, unlike the microsecond field; a missing or
            // zero value ends the call silently.
            float duration = TextUtils.isEmpty(durStr) ? 0 : Float.valueOf(durStr);
            if (duration <= 0) {
                return;
            }

            String fpsStr = extractMetadata("framerate");
            float fps = TextUtils.isEmpty(fpsStr) ? 0 : Float.valueOf(fpsStr);
            // A missing or non-positive frame rate falls back to 24 fps.
            if (fps <= 0) {
                fps = 24;
            }

            // Frame count is duration in seconds times fps, rounded up: 1001 ms at 24 fps gives
            // 24024 / 1000 = 24 with remainder 24, so 25 frames.
            float totalFrames = duration * fps;
            int frameCounts = (int) (totalFrames / 1000);
            if (totalFrames % 1000 > 0) {
                frameCounts++;
            }

            // The interval is truncated to whole milliseconds, e.g. 24 fps gives 41 ms; above 1000
            // fps it becomes 0 and startDecoding refuses to start.
            long frameInterval = (long) (1000 / fps);
            FrameDecodeHandler handler = getDecodeHandler();
            if (handler == null) {
                return;
            }
            handler.startDecoding(frameInterval, frameCounts);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public synchronized void stopDecodeOrderly() {
        if (decodeHandler != null) {
            // Only sets a flag; the decode thread sees it at its next check, so a frame already in
            // progress may still be delivered.
            decodeHandler.stopDecoding();
        }
    }

    private boolean isTimeValid(long timeUs) {
        // With a known duration, valid times lie in [0, duration] microseconds; without one, any
        // non-negative time passes.
        return duration > 0 ? (timeUs >= 0 && timeUs <= duration) : timeUs >= 0;
    }

    private FrameDecodeHandler getDecodeHandler() {
        // Lazily starts a dedicated HandlerThread so frame fetching and callbacks run off the
        // caller's thread.
        if (decodeHandler == null) {
            HandlerThread thread = new HandlerThread("HandlerThreadInAndroidRetrieverImpl");
            thread.start();
            decodeHandler = new FrameDecodeHandler(thread.getLooper());
        }
        return decodeHandler;
    }

    // rethrows anything raised during release unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the inferred type parameter is unchecked and erased, so the original
        // Throwable is thrown without the caller having to declare a checked exception.
        throw (T) thrown;
    }

    /**
     * Drives timed decoding on its own looper: each message carries the frame index in arg1 and
     * the total frame count in arg2, and handling one frame posts the next.
     */
    class FrameDecodeHandler extends Handler {
        private long frameIntervalMs = 0;   // decode interval, unit: ms
        /**
         * Set from the caller's thread by stopDecoding and checked by handleMessage before and
         * after each frame.
         */
        private boolean stopRequested = false;
        private boolean decoding = false;

        FrameDecodeHandler(Looper looper) {
            super(looper);
        }

        public void startDecoding(long dimDuration, int frameCount) {
            if (dimDuration <= 0) {
                return;
            }
            // The interval is stored even if the frame count check below then rejects the run.
            frameIntervalMs = dimDuration;
            if (frameCount <= 0) {
                return;
            }
            // Drops queued messages from any earlier run before frame 0 is posted.
            resetDecoding();
            // The first message carries index 0 in arg1 and frameCount in arg2.
            obtainMessage(0, 0, frameCount).sendToTarget();
            stopRequested = false;
            decoding = true;
        }

        public void stopDecoding() {
            stopRequested = true;
        }

        public void resetDecoding() {
            removeCallbacksAndMessages(null);
            stopRequested = false;
            decoding = false;
        }

        @Override
        public void handleMessage(Message msg) {
            long start = System.currentTimeMillis();
            int index = msg == null ? -1 : msg.arg1;
            int totalIndex = msg == null ? -1 : msg.arg2;

            // A stop request drops this and any queued frames without calling the callback.
            if (stopRequested) {
                decoding = false;
                removeCallbacksAndMessages(null);
                return;
            }

            // The last frame is index totalIndex - 1; with 25 frames, index 24 is flagged as the
            // end.
            boolean isDecodeEnd = index >= totalIndex - 1;

            try {
                // Frame time in microseconds is interval × 1000 × index, e.g. 41 × 1000 × 3 =
                // 123,000; the outer getFrameAtTime returns null past the duration, and that null
                // is passed to the callback.
                Bitmap frameBitmap = getFrameAtTime(frameIntervalMs * 1000 * index, MediaMetadataRetriever.OPTION_CLOSEST);
                frameCallBack.onFrameDecoded(frameBitmap, index, isDecodeEnd);
            } catch (Exception e) {
                decoding = false;
                removeCallbacksAndMessages(null);
                return;
            }

            long end = System.currentTimeMillis();
            long decodeTotalDuration = end - start;

            // Checked again because stopDecoding may have been called during the fetch or the
            // callback.
            if (stopRequested || isDecodeEnd) {
                resetDecoding();
                return;
            }

            Message delayMsg = obtainMessage(0, index + 1, totalIndex);

            // Keeps frames spaced by the interval: if fetching took 15 ms of a 41 ms interval, the
            // next message waits 26 ms; at 41 ms or more it is sent at once.
            if (decodeTotalDuration >= frameIntervalMs) {
                delayMsg.sendToTarget();
            } else {
                sendMessageDelayed(delayMsg, frameIntervalMs - decodeTotalDuration);
            }

        }
    }
}
