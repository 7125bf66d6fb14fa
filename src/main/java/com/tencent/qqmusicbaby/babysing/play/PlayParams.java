package com.tencent.qqmusicbaby.babysing.play;

/**
 * Plain mutable holder; values are not range-checked.
 */
public class PlayParams {
    // 伴奏是否可用
    public boolean enabled;

    // 伴奏音量
    public int volume;

    // 伴奏速度
    public int tempo;

    // 伴奏音调
    public int pitch;

    // 伴奏延时
    public int offset;

}
