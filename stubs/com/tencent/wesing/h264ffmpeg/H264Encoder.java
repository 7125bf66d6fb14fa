package com.tencent.wesing.h264ffmpeg;

/**
 * Stand-in for the native x264/ffmpeg H.264 encoder: compresses nothing. Each frame comes out
 * as one Annex-B NAL unit (4-byte start code, an IDR header every gopSize frames and a non-IDR
 * slice header otherwise) carrying the frame's bytes, handed to the listener at once.
 */
public class H264Encoder {

    public interface OnNaluRecvListener {
        void onNaluRecv(byte[] element);
    }

    private static final byte NAL_IDR = 0x65;
    private static final byte NAL_SLICE = 0x41;

    private OnNaluRecvListener listener;
    private int gopSize = 1;
    private int frameCount;

    public int init(EncodeParam param) {
        gopSize = Math.max(1, param.gopSize);
        frameCount = 0;
        return 0;
    }

    public void setOnNaluRecvListener(OnNaluRecvListener listener) {
        this.listener = listener;
    }

    public int encode(byte[] frame) {
        byte[] nalu = new byte[frame.length + 5];
        nalu[3] = 1;
        nalu[4] = frameCount % gopSize == 0 ? NAL_IDR : NAL_SLICE;
        System.arraycopy(frame, 0, nalu, 5, frame.length);
        frameCount++;
        if (listener != null) {
            listener.onNaluRecv(nalu);
        }
        return 0;
    }

    public void release(boolean flush) {
        listener = null;
    }
}
