/*
 * Java front for native code that writes output to a path from video frames and AAC audio. init
 * passes the video size, frame rate and audio settings to native code and keeps the audio ones.
 * After that, data goes in frame by frame through encodeVideo and encodeAac, or as a whole file
 * through encode. The five-argument encode either hands the file straight to native code, or reads
 * raw PCM, encodes it with AacEncoder and feeds each frame to encodeAac, reporting PCM bytes
 * consumed to an OnProgressListener. That path ends by calling optimize and then release, so init
 * must come first and the native side is released afterwards.
 */
package com.tencent.qqmusicplayerprocess.video.codec;

import android.os.Build;
import android.util.Log;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusicbaby.babysing.audio.AacEncoder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class Mp4Encoder {
    private static final int BUFFER_SIZE = 4096;
    private static final int CHANNEL_NUM = 2;
    private static final int SAMPLE_BYTE_DEPTH = 2;
    private static final int SAMPLE_PER_FLAME = 1024;
    private static final String TAG = "Mp4Encoder1";
    /**
     * Static, so one failed init marks every instance, and nothing in this class sets it back to
     * true.
     */
    private static boolean IS_VALID = true;

    private long nativeHandle;
    private int sampleRate;
    private int audioNumChannels;
    private int audioBitRate;

    public interface OnProgressListener {
        void onComplete();
        void onProgressUpdate(int progress, int total);
    }

    /**
     * The audio settings are stored before the native call, so they are kept even when native init
     * fails. The PCM path of encode reads them to build its AacEncoder and its byte total, so init
     * must run first. Any nonzero native result is treated as failure.
     */
    public int init(String outPath, int width, int height, int frameRate, int audioNumChannels, int audioSampleRate, int audioBitRate) {
        Logger.info(TAG, "init videoWidth = " + width + ",videoHeight = " + height + ",videoFrameRate = " + frameRate + ",audioNumChannels = " + audioNumChannels + ",audioSampleRate = " + audioSampleRate + ",audioBitRate = " + audioBitRate);
        this.sampleRate = audioSampleRate;
        this.audioNumChannels = audioNumChannels;
        this.audioBitRate = audioBitRate;
        int ret = this.native_init(outPath, width, height, frameRate, audioNumChannels, audioSampleRate, audioBitRate);
        if(ret != 0) {
            Log.w(TAG, "init failed: " + ret);
            IS_VALID = false;
        }
        return ret;
    }

    public int encodeVideo(byte[] data, int len) {
        return this.native_encodeVideo(data, len);
    }

    public int encodeAac(byte[] data, int len) {
        return this.native_encodeAacAudio(data, len);
    }

    public int release() {
        Logger.info(TAG, "release");
        return this.native_release();
    }

    public boolean optimize() {
        Logger.info(TAG, "optimize");
        return this.native_optimize();
    }

    /**
     * Passes the path, both timing values and the listener unchanged to native code and returns
     * whatever native returns.
     */
    public int encode(String aacPath, int duration, int timeoffset, OnProgressListener listener) {
        return this.native_encodeAudio(aacPath, duration, timeoffset, listener);
    }

    /**
     * With isNeedEncode false, the native path gets the file, with decodeDuration as duration and
     * encodeDuration as timeoffset. Otherwise PCM is encoded to AAC here and passed on chunk by
     * chunk; that returns 0, or -1 when the PCM could not be read or encoded (onComplete comes
     * either way).
     */
    public int encode(String pcmFile, int decodeDuration, int encodeDuration, boolean isNeedEncode, OnProgressListener listener) {
        if(!isNeedEncode) {
            return this.encode(pcmFile, decodeDuration, encodeDuration, listener);
        } else if(Build.VERSION.SDK_INT < 16) {
            this.optimize();
            listener.onComplete();
            return 0;
        } else {
            // expected PCM byte count: duration in ms * sample rate * 2 channels * 2 bytes per sample
            int inReadAll = (int)((float)encodeDuration * (float)this.sampleRate * 2.0F * 2.0F / 1000.0F);
            AacEncoder aacEncoder = new AacEncoder(this.sampleRate, this.audioBitRate, this.audioNumChannels);
            BufferedInputStream inStream = null;
            int result = 0;

            try {
                inStream = new BufferedInputStream(new FileInputStream(pcmFile));
                byte[] readData = new byte[4096];
                int[] outFlags = new int[1];
                int totalWritten = 0;

                int inRead = inStream.read(readData, 0, readData.length);
                while(inRead != -1) {
                    // A short read is copied to its exact length so the encoder never sees stale
                    // bytes left over from the previous chunk.
                    byte[] ret = aacEncoder.encode(inRead < readData.length ? Arrays.copyOf(readData, inRead) : readData, outFlags);
                    // When the encoder returns null, nothing is written for this chunk, but
                    // progress and the next read still follow.
                    if(ret != null) {
                        int encodeAacRet = this.encodeAac(ret, ret.length);
                        // A non-positive result stops reading input and fails the encode, but the
                        // encoder is still drained below.
                        if(encodeAacRet <= 0) {
                            Logger.error("Mp4Encoder1", "[encodeWithMediaCodec]: encodeAac ret  " + encodeAacRet);
                            result = -1;
                            break;
                        }
                    }

                    // while the flag is -1 the same chunk is passed to the encoder again
                    if(outFlags[0] != -1) {
                        // Counts raw PCM bytes consumed rather than AAC bytes written, which is
                        // why progress is measured against inReadAll.
                        totalWritten += inRead;
                        if(listener != null) {
                            Logger.info("Mp4Encoder1", "[encodeWithMediaCodec]: progress now " + totalWritten + " total " + inReadAll);
                            listener.onProgressUpdate(totalWritten, inReadAll);
                        }
                        inRead = inStream.read(readData, 0, readData.length);
                    }
                }

                // After input ends or a write fails, frames still held by the encoder are flushed
                // until drainOutput returns null; a failing write stops the flush and sets result
                // to -1.
                for(byte[] ret1 = aacEncoder.drainOutput(); ret1 != null; ret1 = aacEncoder.drainOutput()) {
                    int encodeAacRet1 = this.encodeAac(ret1, ret1.length);
                    if(encodeAacRet1 <= 0) {
                        Logger.error("Mp4Encoder1", "[encodeWithMediaCodec]: processOutputBuffer encodeAac ret  " + encodeAacRet1);
                        result = -1;
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = -1;
            } catch (IOException e) {
                e.printStackTrace();
                result = -1;
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            } finally {
                try {
                    if(inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Cleanup runs on success and failure alike, after the stream is closed: the
                // encoder is released, the output is optimized, the native side is released, and
                // then onComplete is called.
                aacEncoder.release();
                this.optimize();
                this.release();
                if(listener != null) {
                    listener.onComplete();
                }

            }
            return result;
        }
    }

    /**
     * The bodies live in the loaded native library; each public wrapper above forwards its
     * arguments unchanged.
     */
    private native int native_init(String outPath, int width, int height, int frameRate, int audioNumChannels, int audioSampleRate, int audioBitRate);

    private native int native_release();

    private native int native_encodeVideo(byte[] data, int len);

    private native int native_encodeAacAudio(byte[] data, int len);

    private native int native_encodeAudio(String aacPath, int duration, int timeoffset, OnProgressListener listener);

    private native boolean native_optimize();

    static {
        // Runs once at class load. A load failure is only logged, so the class still loads and
        // later native calls throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("mp4enc");
            Logger.info(TAG, "加载so成功");
        } catch (UnsatisfiedLinkError e) {
            Logger.exception(TAG, "Mp4Encoder load so fail", e);
        } catch (Exception e) {
            Logger.exception(TAG, "Mp4Encoder load so fail", e);
        }



    }
}
