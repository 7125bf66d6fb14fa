package com.tencent.wesing.h264ffmpeg;

/**
 * Stand-in for the h264 encoder's settings (the native x264/ffmpeg encoder is not available).
 */
public class EncodeParam {
    public int width;
    public int height;
    public int frameRate;
    public int bFrameCount;
    public int crf;
    public int gopSize;
    public int preset;
    public int level;
    public int encoderFlags;
    public String profile;
}
