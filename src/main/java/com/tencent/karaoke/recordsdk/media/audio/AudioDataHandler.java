/*
 * Declares a handler for PCM buffers: begin before use, process for each buffer with a sequence
 * number, mix to combine two inputs into one output, and end before exit.
 */
package com.tencent.karaoke.recordsdk.media.audio;

/**
 * 写入/读取 数据格式
 */
public interface AudioDataHandler {

    public final static int TYPE_INPUT = 0;
    public final static int TYPE_OUTPUT = 1;

    /**
     * 初始化动作
     */
    public void begin();

    /**
     * 数据处理动作
     */
    public int process(PcmBuffer data, int seq);

    /**
     * 数据混音动作
     */
    public int mix(PcmBuffer in1, PcmBuffer in2, PcmBuffer out);

    /**
     * 退出前的动作
     */
    public void end();
}
