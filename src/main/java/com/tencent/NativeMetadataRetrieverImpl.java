/*
 * Implements IMediaMetadataRetriever over QQMusicMediaMetadataRetriever, built with the supplied
 * ILibLoader. Most calls are forwarded after a null check, with frame requests first checked
 * against a duration cached by each setDataSource and logged through RetrieverLog when rejected.
 * startDecodeOrderly computes a frame count and interval from duration and frame rate, then hands
 * them to a FrameDecodeHandler on a lazily started HandlerThread. That handler pulls frames in
 * order with getFrameSequentially, paces them to the interval and reports each to the registered
 * callback. release frees the native retriever, drops the callback and quits the handler thread.
 */
package com.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * MediaMetadataRetriever implementation backed by QQMusicMediaMetadataRetriever
 */
public class NativeMetadataRetrieverImpl implements IMediaMetadataRetriever {

    /**
     * Native-backed retriever created in the constructor; each method checks it for null before
     * forwarding.
     */
    private QQMusicMediaMetadataRetriever retriever = null;
    private IFrameCallBack frameCallBack = null;
    /**
     * Scaled clip length, -1 when unknown; set by every setDataSource and read by isTimeValid.
     */
    private double duration = -1;
    /**
     * Created lazily by getDecodeHandler, then quit and nulled in release.
     */
    private FrameDecodeHandler decodeHandler = null;

    /* package */ NativeMetadataRetrieverImpl(ILibLoader libLoader) throws UnsatisfiedLinkError{
        // Declared to throw UnsatisfiedLinkError, which propagates to the caller and on through
        // MediaMetadataRetrieverProxy's factory method.
        retriever = new QQMusicMediaMetadataRetriever(libLoader);
    }

    @Override
    public void setDataSource(String path) throws IllegalArgumentException {
        // Reset first so a failing source leaves duration at -1, after which frame times are only
        // checked for being non-negative.
        duration = -1;
        if (retriever != null) {
            retriever.setDataSource(path);
            String dur = extractMetadata("duration");
            // The duration string is scaled by 1000 to compare with timeUs values, e.g. "8000"
            // becomes 8,000,000.
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(String uri, Map<String, String> headers)
            throws IllegalArgumentException {
        duration = -1;
        if(retriever != null){
            // Unlike the platform adapter, no API-level check is made before forwarding headers.
            retriever.setDataSource(uri, headers);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length)
            throws IllegalArgumentException {
        duration = -1;
        if(retriever != null){
            retriever.setDataSource(fd, offset, length);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException {
        duration = -1;
        if(retriever != null){
            retriever.setDataSource(fd);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }    
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException,
                                                                SecurityException {
        duration = -1;
        if(retriever != null){
            retriever.setDataSource(context, uri);
            String dur = extractMetadata("duration");
            duration = TextUtils.isEmpty(dur) ? -1 : Double.valueOf(dur) * 1000;
        }    
    }

    @Override
    public String extractMetadata(String key) {
        if(retriever != null){
            // The key string is passed to the native retriever unchanged, with no mapping to
            // integer keys.
            return retriever.extractMetadata(key);
        }
        return null;
    }
    
    @Override
    public String extractMetadataFromChapter(String key, int chapterId) {
        if(retriever != null){
            // Chapter-specific lookups are forwarded along with the chapter id.
            return retriever.extractMetadataFromChapter(key, chapterId);
        }
        return null;
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int option) {
        // Rejected times are logged and return null; negative times always fail, and times past
        // the cached duration fail once it is known.
        if (!isTimeValid(timeUs)) {
            RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "Invalid timeUs:" + timeUs);
            return null;
        }
        if(retriever != null){
            return retriever.getFrameAtTime(timeUs, option);
        }
        return null;    
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs) {
        if (!isTimeValid(timeUs)) {
            RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "Invalid timeUs:" + timeUs);
            return null;
        }
        if(retriever != null){
            return retriever.getFrameAtTime(timeUs);
        }
        return null;
    }


    @Override
    public Bitmap getFrameSequentially() {
        if (retriever != null) {
            // Returns the next frame in decode order, independent of any timestamp;
            // FrameDecodeHandler relies on this.
            return retriever.getFrameSequentially();
        }
        return null;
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
            RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "Invalid timeUs:" + timeUs);
            return null;
        }
        if (retriever != null) {
            // Scaling to dstWidth × dstHeight is left to the native retriever.
            return retriever.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        }
        return null;
    }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int scaleRatio) {
        if (!isTimeValid(timeUs)) {
            RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "Invalid timeUs:" + timeUs);
            return null;
        }
        if (retriever != null) {
            return retriever.getScaledFrameAtTime(timeUs, option, scaleRatio);
        }
        return null;
    }


    @Override
    public void release() {
        // Native resources are freed first; then the callback is dropped and the decode looper
        // quit after its queue is cleared, so a later startDecodeOrderly starts a new thread.
        if (retriever != null) {
            retriever.release();
        }
        frameCallBack = null;
        if (decodeHandler != null) {
            decodeHandler.resetDecoding();
            decodeHandler.getLooper().quit();
            decodeHandler = null;
        }
    }

    @Override
    public void setSurface(Object surface) {
        if (null != retriever) {
            // Forwarded only while a retriever exists; otherwise the call does nothing.
            retriever.setSurface(surface);
        }
    }


    @Override
    public void setCallBack(IFrameCallBack CallBack) {
        frameCallBack = CallBack;
    }

    @Override
    public synchronized void startDecodeOrderly() {
        // Each early return is logged; no decoding starts without a callback, a retriever and a
        // positive duration.
        if (frameCallBack == null) {
            RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "startDecodeOrderly() ERROR：mCallBack is null!");
            return;
        }
        if (retriever == null) {
            RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "startDecodeOrderly() ERROR：mmr is null!");
            return;
        }

        try {
            String durStr = extractMetadata("duration");
            // Local duration as reported by metadata, not the scaled field value; a missing string
            // counts as 0 and aborts the call.
            float duration = TextUtils.isEmpty(durStr) ? 0 : Float.valueOf(durStr);
            if (duration <= 0) {
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "startDecodeOrderly() ERROR：invalid duration - " + duration);
                return;
            }

            String fpsStr = extractMetadata("framerate");
            float fps = TextUtils.isEmpty(fpsStr) ? 0 : Float.valueOf(fpsStr);
            // A missing or non-positive frame rate is logged and replaced by 24 fps.
            if (fps <= 0) {
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "startDecodeOrderly() ERROR：invalid fps - " + fps);
                fps = 24;
            }

            // Frame count rounds duration × fps / 1000 up: 2000 at 30 fps gives 60000 / 1000 = 60
            // exactly, while 2010 gives 60300, so 60 plus 1 = 61.
            float totalFrames = duration * fps;
            int frameCounts = (int) (totalFrames / 1000);
            if (totalFrames % 1000 > 0) {
                frameCounts++;
            }

            // The interval is truncated to whole milliseconds: 30 fps gives 33 ms, and rates above
            // 1000 fps give 0, which startDecoding rejects.
            long frameIntervalMs = (long) (1000 / fps);
            FrameDecodeHandler handler = getDecodeHandler();
            if (handler == null) {
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "startDecodeOrderly() ERROR：get handler null!");
                return;
            }
            handler.startDecoding(frameIntervalMs, frameCounts);
        } catch (Throwable tr) {
            RetrieverLog.logErrorException("QQMusicRetrieverImpl", tr);
        }
    }

    @Override
    public void stopDecodeOrderly() {
        if (decodeHandler != null) {
            // Only raises the stop flag; the handler checks it before and after each frame, so a
            // frame already being decoded may still reach the callback.
            decodeHandler.stopDecoding();
        }
    }

    private boolean isTimeValid(long timeUs) {
        // Valid range is 0 to duration inclusive when duration is known, otherwise any
        // non-negative value.
        return duration > 0 ? (timeUs >= 0 && timeUs <= duration) : timeUs >= 0;
    }

    private FrameDecodeHandler getDecodeHandler(){
        if (decodeHandler == null) {
            // Own HandlerThread so sequential decoding and callbacks run off the calling thread;
            // it lives until release quits its looper.
            HandlerThread thread = new HandlerThread("HandlerThreadInQQMusicRetrieverImpl");
            thread.start();
            decodeHandler = new FrameDecodeHandler(thread.getLooper());
        }

        return decodeHandler;
    }

    /**
     * Paces sequential decoding on the HandlerThread's looper; each message holds the frame index
     * in arg1 and the frame total in arg2, and each handled frame schedules the next.
     */
    class FrameDecodeHandler extends Handler {
        private long frameIntervalMs = 0;   // decode interval, unit: ms
        /**
         * Written by stopDecoding on the caller's thread and read by handleMessage on the looper
         * thread.
         */
        private boolean stopRequested = false;
        private boolean decoding = false;

        FrameDecodeHandler(Looper looper) {
            super(looper);
        }

        public void startDecoding(long dimDuration, int frameCount) {
            if (dimDuration <= 0) {
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "initAndStartDecode() Error: invalid dimDuration-" + dimDuration);
                return;
            }
            // The interval is kept even when the frame count check below rejects the run.
            frameIntervalMs = dimDuration;
            if (frameCount <= 0) {
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "initAndStartDecode() Error: invalid frameCount-" + frameCount);
                return;
            }
            // Drops queued messages from any earlier run and clears the stop flag before frame 0
            // is posted.
            resetDecoding();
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

            // Honours a stop request before decoding: the queue is cleared and the callback is not
            // called.
            if (stopRequested) {
                decoding = false;
                removeCallbacksAndMessages(null);
                RetrieverLog.logInfoMessage("QQMusicRetrieverImpl", "handleMessage() forceStopDecode and return. index:" + index);
                return;
            }

            // True for the last index, totalIndex - 1; with 61 frames that is index 60.
            boolean isDecodeEnd = index >= totalIndex - 1;

            try {
                // The frame comes from the native retriever's sequential position, not from index;
                // the index only labels the frame for the callback.
                Bitmap frameBitmap = getFrameSequentially();
                long timeNow = System.currentTimeMillis();
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "handleMessage() index:" + index + " decodeDuration:" + (timeNow -start));
                frameCallBack.onFrameDecoded(frameBitmap, index, isDecodeEnd);
            } catch (Exception e) {
                RetrieverLog.logErrorException("QQMusicRetrieverImpl", e);
                decoding = false;
                removeCallbacksAndMessages(null);
                return;
            }

            long end = System.currentTimeMillis();
            long decodeTotalDuration = end - start;
            RetrieverLog.logInfoMessage("QQMusicRetrieverImpl", "handleMessage() index:" + index + " CallBack.onFrameDecoded() return. decodeTotalDuration:" + decodeTotalDuration + " isDecodeEnd:" + isDecodeEnd);

            // Rechecked so a stop requested during the decode or callback takes effect before the
            // next frame is scheduled; resetDecoding also clears the flag.
            if (stopRequested || isDecodeEnd) {
                RetrieverLog.logInfoMessage("QQMusicRetrieverImpl", "handleMessage() decode end, return...");
                resetDecoding();
                return;
            }

            Message delayMsg = obtainMessage(0, index + 1, totalIndex);
            // The next frame is due one interval after this one started: with a 33 ms interval and
            // 20 ms spent it is delayed 13 ms, and at 33 ms or more it is sent at once and logged
            // as a timeout.
            if (decodeTotalDuration >= frameIntervalMs) {
                delayMsg.sendToTarget();
                RetrieverLog.logErrorMessage("QQMusicRetrieverImpl", "handleMessage() decode timeout...");

            } else {
                sendMessageDelayed(delayMsg, frameIntervalMs - decodeTotalDuration);
            }

        }
    }

    @Override
    public byte[] getEmbeddedPicture() {
        // Embedded pictures are not read from the native retriever; null is returned on every
        // call.
        return null;
    }
}
