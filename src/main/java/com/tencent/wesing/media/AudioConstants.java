package com.tencent.wesing.media;

/**
 * Audio processing constants
 */
public class AudioConstants {
    // Sample rates
    public static final int DEFAULT_SAMPLE_RATE = 44100;

    // Channel configurations
    public static final int CHANNEL_MONO = 1;
    /**
     * Data is interleaved, so a stereo frame takes CHANNEL_STEREO * BYTES_PER_SAMPLE = 4 bytes.
     */
    public static final int CHANNEL_STEREO = 2;
    
    // Bit depths
    public static final int BYTES_PER_SAMPLE = 2; // 16-bit audio    
    public static final int DEFAULT_BITRATE = 96 * 1000;

    // Buffer sizes (in frames)
    public static final int FRAME_SIZE_SMALL = 1024;
    /**
     * 2048 frames at 44100 Hz is about 46 ms of audio.
     */
    public static final int FRAME_SIZE_MEDIUM = 2048;

    // Buffer sizes (in bytes)
    public static final int BUFFER_SIZE_SMALL = FRAME_SIZE_SMALL * CHANNEL_STEREO * BYTES_PER_SAMPLE;
    /**
     * 1024 frames × 2 channels × 2 bytes = 4096, so BUFFER_SIZE_SMALL equals BUFFER_SIZE.
     * BUFFER_SIZE_LARGE is 8192.
     */
    public static final int BUFFER_SIZE = 4096;
    public static final int BUFFER_SIZE_LARGE = BUFFER_SIZE * 2;
    
    // Video related
    public static final int DEFAULT_FRAME_RATE = 25;

    
    // Common delays
    public static final int DEFAULT_DELAY_MS = 40;
    
    // File extensions
    public static final String EXT_M4A = ".m4a";
    public static final String EXT_TKM = ".tkm";
    public static final String EXT_PCM = ".pcm";
    public static final String EXT_ECM = ".ecm";
}
