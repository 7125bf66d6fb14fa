package com.tencent.karaoke.encodesdk;

/**
 * Stand-in for the karaoke encode SDK's AAC encoder base: the listener that receives each frame.
 */
public abstract class AbstractAacEncoder {

    public interface OnAacDataRecListener {
        int onAacDataRecv(byte[] byteData, int size);
    }

    protected OnAacDataRecListener listener;

    public void setOnAacDataRecvListener(OnAacDataRecListener listener) {
        this.listener = listener;
    }
}
