/*
 * Wraps an Android MediaCodec AAC-LC encoder. A constructor configures and starts the codec.
 * encode copies one chunk of raw PCM into an input buffer and then calls drainOutput, which pulls
 * at most one encoded buffer back out. Both methods share the single codec field: it stays null if
 * codec creation failed and is set to null by release, after which both methods throw.
 * Presentation times are measured from when the object was built, and a private helper packs a
 * 7-byte ADTS header for a given packet length.
 */
package com.tencent.qqmusicbaby.babysing.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.blackkey.component.logging.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * mediacodec 编码为aac
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class AacEncoder {
    private static final String TAG = "a";
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int HEADER_SIZE = 12;
    /**
     * Each dequeue waits up to 10,000 microseconds (10 ms) for a buffer; if none is free in that
     * time it returns a negative index.
     */
    private static final long TIMEOUT_US = 10000L;
    private MediaCodec codec;
    private int sampleRate = 44100;//采样率
    private int bitRate = 96000;    //比特率
    private int channelCount = 2;   //通道
    /**
     * Field initializers run before the constructor body, so this always uses the default 96000
     * and yields 96000 * 1024 / 1000 = 98304 bytes, even when the three-argument constructor
     * passes another bit rate.
     */
    private final int maxInputSize = bitRate * 1024 / 1000;
    /**
     * Set once at construction; encode subtracts it so timestamps count from object creation.
     */
    private long startTime = System.nanoTime();

    public AacEncoder() {
        prepare();
    }

    /**
     * The fields are assigned before prepare so the media format is built from these values;
     * maxInputSize is not recomputed from them.
     */
    public AacEncoder(int sampleRate, int bitRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        this.channelCount = channelCount;
        prepare();
    }

    /**
     * 初始化编码器
     */
    private void prepare() {
        Logger.info(TAG, "prepare sampleRate = " + sampleRate + " bitRate = " + bitRate + " channelNum = " + channelCount);
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // Only IOException from codec creation is caught; in that case codec stays null, and later
        // encode or drainOutput calls throw a RuntimeException instead of running.
        try {
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编码
     *
     * @param input 输入的数据
     * @param inputBufferIdHolder 回传本次使用的输入缓冲区id
     */
    public byte[] encode(byte[] input, int[] inputBufferIdHolder) throws RuntimeException {
        Logger.info(TAG, "[encode]: start ");
        if (codec == null) throw new RuntimeException("mediacodec is null");
        int inputBufferId = codec.dequeueInputBuffer(TIMEOUT_US);
        inputBufferIdHolder[0] = inputBufferId;
        Logger.info(TAG, "[encode]: inputBufferId  " + inputBufferId);
        if (inputBufferId >= 0) {
            ByteBuffer inputBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = codec.getInputBuffer(inputBufferId);
            } else {
                inputBuffer = codec.getInputBuffers()[inputBufferId];
            }
            if (inputBuffer != null) {
                inputBuffer.clear();
                int inputSize = inputBuffer.limit();
                Logger.info(TAG, "[encode]: inputBuffer limit " + inputSize);
                // put throws BufferOverflowException if input is longer than the cleared buffer's
                // capacity; otherwise position ends at input.length, which becomes the queued
                // size.
                inputBuffer.put(input, 0, input.length);
                // Converts nanoseconds to microseconds: 23,000,000 ns after construction gives a
                // pts of 23000.
                long pts = (System.nanoTime() - startTime) / 1000;
                codec.queueInputBuffer(inputBufferId, 0, inputBuffer.position(), pts, 0);
            }
        } else {
            Logger.error(TAG, "[encode]: inputBufferId " + inputBufferId);
        }
        return drainOutput();
    }

    /**
     * @return 编码后的数据
     */
    public byte[] drainOutput() throws RuntimeException {
        if (codec == null) throw new RuntimeException("mediacodec is null");
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();   //编码器输出缓冲区信息
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        Logger.info(TAG, "[processOutputBuffer]: outputBufferId " + outputBufferIndex);
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            codec.getOutputFormat();
            Logger.info(TAG, "[processOutputBuffer]: INFO_OUTPUT_FORMAT_CHANGED");
        } else if (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                outputBuffer = codec.getOutputBuffer(outputBufferIndex);
            } else {
                outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
            }
            Logger.info(TAG, "[processOutputBuffer]: outputBuffer " + outputBuffer);
            byte[] aacdata = null;
            if (outputBuffer != null) {
                aacdata = new byte[bufferInfo.size];
                // The bytes are copied out before releaseOutputBuffer hands the buffer back to the
                // codec for reuse.
                outputBuffer.get(aacdata);
                Logger.info(TAG, "[processOutputBuffer]: aacdata.length: " + aacdata.length);
                // A two-byte output is discarded, so callers get null for it, the same as when
                // there is no output.
                if (aacdata.length == 2) aacdata = null;
            }
            codec.releaseOutputBuffer(outputBufferIndex, false);
            return aacdata;
        }
        return null;
    }

    /**
     * A second call returns at once because codec is already null.
     */
    public void release() {
        if (codec == null) return;
        codec.release();
        codec = null;
    }

    /**
     * Writes a 7-byte ADTS header at the beginning of the AAC packet.
     */
    private void writeAdtsHeader(byte[] aacdata, int packetLen) {
        int profile = 2; // AAC LC
        int freqIdx = 4; // 44.1KHz
        int chanCfg = 2; // CPE

        // fill in ADTS data
        aacdata[0] = (byte) 0xFF;
        aacdata[1] = (byte) 0xF9;
        aacdata[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        aacdata[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        aacdata[4] = (byte) ((packetLen & 0x7FF) >> 3);
        aacdata[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        aacdata[6] = (byte) 0xFC;
    }
}
