package com.tencent.karaoke.decodesdk;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Stand-in for the karaoke decode SDK's native M4A decoder: decodes the first audio track of a
 * file through Android's MediaExtractor and MediaCodec.
 */
public class M4aDecoder implements AudioDecoder {

    private static final long TIMEOUT_US = 10000;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private M4AInformation information;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private byte[] pending = new byte[0];
    private int pendingOffset;
    private boolean inputDone;
    private boolean outputDone;
    private long currentTimeUs;
    private int frameSize = 4096;

    @Override
    public int init(String path, boolean flag) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    codec.start();
                    information = new M4AInformation();
                    information.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    information.setChannels(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        information.setDuration((int) (format.getLong(MediaFormat.KEY_DURATION) / 1000));
                    }
                    return 0;
                }
            }
        } catch (Exception e) {
            release();
            return -1;
        }
        release();
        return -2;
    }

    @Override
    public int decode(int size, byte[] buffer) {
        if (codec == null) {
            return -1;
        }
        int written = 0;
        try {
            while (written < size) {
                if (pendingOffset < pending.length) {
                    int n = Math.min(size - written, pending.length - pendingOffset);
                    System.arraycopy(pending, pendingOffset, buffer, written, n);
                    pendingOffset += n;
                    written += n;
                    continue;
                }
                if (outputDone) {
                    break;
                }
                feedInput();
                drainOutput();
            }
        } catch (IllegalStateException e) {
            return written > 0 ? written : -3;
        }
        return written;
    }

    private void feedInput() {
        if (inputDone) {
            return;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        int sampleSize = extractor.readSampleData(input, 0);
        if (sampleSize < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputDone = true;
        } else {
            codec.queueInputBuffer(index, 0, sampleSize, extractor.getSampleTime(), 0);
            extractor.advance();
        }
    }

    private void drainOutput() {
        int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer output = codec.getOutputBuffer(index);
        pending = new byte[bufferInfo.size];
        pendingOffset = 0;
        if (output != null && bufferInfo.size > 0) {
            output.position(bufferInfo.offset);
            output.get(pending, 0, bufferInfo.size);
            frameSize = bufferInfo.size;
        }
        currentTimeUs = bufferInfo.presentationTimeUs;
        codec.releaseOutputBuffer(index, false);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            outputDone = true;
        }
    }

    @Override
    public int seekTo(int timeMillis) {
        if (codec == null) {
            return 0;
        }
        extractor.seekTo(timeMillis * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.flush();
        pending = new byte[0];
        pendingOffset = 0;
        inputDone = false;
        outputDone = false;
        long sampleTime = extractor.getSampleTime();
        currentTimeUs = sampleTime < 0 ? timeMillis * 1000L : sampleTime;
        return getCurrentTime();
    }

    /**
     * Time of the data handed out so far: the current output buffer's time plus what of it was
     * read.
     */
    @Override
    public int getCurrentTime() {
        long bytesPerSecond = information == null ? 0
                : (long) information.getSampleRate() * information.getChannels() * 2;
        long readUs = bytesPerSecond == 0 ? 0 : pendingOffset * 1_000_000L / bytesPerSecond;
        return (int) ((currentTimeUs + readUs) / 1000);
    }

    @Override
    public int getFrameSize() {
        return frameSize;
    }

    @Override
    public M4AInformation getAudioInformation() {
        return information;
    }

    @Override
    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
