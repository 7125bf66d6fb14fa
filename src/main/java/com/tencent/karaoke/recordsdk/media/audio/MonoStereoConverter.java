/*
 * Expands 16-bit mono PCM bytes to interleaved stereo by writing each two-byte sample twice, into
 * a second array or within the same one.
 */
package com.tencent.karaoke.recordsdk.media.audio;

public class MonoStereoConverter {
    private static final String TAG = "MonoToStereo";

    /**
     * 将单声道转为双声道
     */
    public static int duplicateStereoFrames(byte[] monoFrames, int length, byte[] stereoFrames, int offset){
        // The sample at i lands at 2i and 2i+2: bytes [a,b,c,d] become [a,b,a,b,c,d,c,d] and 8 is
        // returned.
        for (int i = 0; i < length; i+=2) {//一次处理两个字节
            stereoFrames[2*i] = monoFrames[i+0];
            stereoFrames[2*i+1] = monoFrames[i+1];
            stereoFrames[2*i+2] = monoFrames[i+0];
            stereoFrames[2*i+3] = monoFrames[i+1];
        }
        return 2 * length;
    }

    /**
     * 从数据的末尾开始，将单声道转为双声道
     */
    public static int duplicateStereoFramesInPlace(byte[] monoFrames, int length){
        // Walking backward copies each sample before the doubled output overwrites it; the array
        // must hold 2*length bytes.
        for (int i = length-2; i >=0 ; i-=2) {
            monoFrames[2*i] = monoFrames[i+0];
            monoFrames[2*i+1] = monoFrames[i+1];
            monoFrames[2*i+2] = monoFrames[i+0];
            monoFrames[2*i+3] = monoFrames[i+1];
        }
        return 2 * length;
    }



}
