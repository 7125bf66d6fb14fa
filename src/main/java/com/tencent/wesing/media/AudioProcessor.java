package com.tencent.wesing.media;

/**
 * 音频处理器接口
 */
public interface AudioProcessor {
    /**
     * 处理音频数据
     * @param obb 伴奏缓冲区
     * @param mic 人声缓冲区
     * @param out 输出缓冲区
     * @return 处理结果，负值表示错误
     */
    int processAudioData(AudioBuffer obb, AudioBuffer mic, AudioBuffer out);

    /**
     * 获取处理延迟
     */
    int getDelay(AudioBuffer obb);

    /**
     * 重置处理状态
     */
    void reset();

    /**
     * 处理结束时调用
     */
    void onFinish();
}
