/*
 * Keeps process-wide strategy switches as bits of one static long, and both bits are set when the
 * class loads. Each setter turns its own bit on or off and returns the whole mask, and each getter
 * tests its bit.
 */
package com.tencent.karaoke.recordsdk.strategy;

/**
 * 录制策略管理，全局的策略控制
 */

public class RecordingStrategy {
    private static final String TAG = "RecordingStrategy";
    private static long strategyFlags = 0;//策略标记
    public static class StrategyFlag {
        public static final long FIRST_FLAG = 1;
        public static final long SECOND_FLAG = 2;
    }
    //默认开启全部策略
    static {
        strategyFlags |= (StrategyFlag.FIRST_FLAG);
        strategyFlags |= (StrategyFlag.SECOND_FLAG);
    }
    private static long getStrategyFlags() {
        return strategyFlags;
    }
    public static long setFirstFlag(boolean flag) {
        if (flag) {
            strategyFlags |= (StrategyFlag.FIRST_FLAG);
        } else {
            // Clears only FIRST_FLAG and leaves SECOND_FLAG as it was.
            strategyFlags &= (~StrategyFlag.FIRST_FLAG);
        }
        return strategyFlags;
    }
    public static boolean isFirstFlag() {
        // With both flags set the mask is 3, and 3 & 1 = 1 > 0, which gives true.
        return (strategyFlags & StrategyFlag.FIRST_FLAG) > 0;
    }
    public static long setSecondFlag(boolean flag) {
        if (flag) {
            strategyFlags |= (StrategyFlag.SECOND_FLAG);
        } else {
            // Clears only SECOND_FLAG; once both setters have been passed false, the mask is 0.
            strategyFlags &= (~StrategyFlag.SECOND_FLAG);
        }
        return strategyFlags;
    }
    public static boolean isSecondFlag() {
        return (strategyFlags & StrategyFlag.SECOND_FLAG) > 0;
    }

}
