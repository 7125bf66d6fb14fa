package com.tencent.wesing.media;

/**
 * 音频缓冲区工具类
 * 
 * 提供音频缓冲区操作的通用功能
 */
public class AudioBufferUtil {
    
    /**
     * 单声道静音处理
     * 
     * @param buffer 缓冲区
     * @param isLeftChannel 是否为左声道
     */
    public static void muteChannel(byte[] buffer, boolean isLeftChannel) {
        // Data is interleaved 16-bit stereo: each 4-byte frame holds left in bytes 0–1 and right
        // in 2–3. The length is expected to be a whole number of frames.
        int size = buffer.length;
        int startPos = isLeftChannel ? 0 : 2; // 0:左声道 2:右声道
        int step = 4; // 跳过另一个声道
        
        for (int i = startPos; i < size; i += step) {
            buffer[i] = 0;
            buffer[i + 1] = 0;
        }
    }
    
    /**
     * 合并左右声道
     * 取第一个立体声缓冲区的左声道和第二个立体声缓冲区的右声道，写入目标缓冲区
     * 
     * @param leftBuffer 左声道来源缓冲区
     * @param rightBuffer 右声道来源缓冲区
     * @param dstBuffer 目标缓冲区
     */
    public static void mergeChannels(byte[] leftBuffer, byte[] rightBuffer, byte[] dstBuffer) {
        // Mismatched lengths return without writing and leave dstBuffer unchanged.
        if (leftBuffer.length != dstBuffer.length || leftBuffer.length != rightBuffer.length) {
            return;
        }
        
        int size = leftBuffer.length;
        
        // The result has left samples from leftBuffer and right samples from rightBuffer.
        for (int i = 0; i < size; i += 4) {
            // 左声道
            dstBuffer[i] = leftBuffer[i];
            dstBuffer[i + 1] = leftBuffer[i + 1];
            
            // 右声道
            dstBuffer[i + 2] = rightBuffer[i + 2];
            dstBuffer[i + 3] = rightBuffer[i + 3];
        }
    }
}
