/*
 * Declares a listener interface that receives a long progress value, and a static method that
 * accepts such a listener.
 */
package com.tencent.wns.progress;

/**
 * 进度条显示公用类
 * 
 */
public class ProgressUtils {
    public static void setProgressListener(ProgressListener listener) {
    }

    public interface ProgressListener {
        /**
         * on progress
         * 
         * @param progress
         */
        void onProgress(long progress);
    }
}
