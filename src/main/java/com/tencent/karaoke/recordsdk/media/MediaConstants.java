/*
 * Groups fixed audio parameters and negative error codes as static constants in two nested holder
 * classes, with no logic beyond the constant expressions.
 */
package com.tencent.karaoke.recordsdk.media;

/**
 * Karaoke SDK的常量类
 */

public class MediaConstants {

    //音频配置参数
    public static final class AudioConfig {
        public static final int SAMPLE_RATE = 44100;
        public static final int CHANNELS_MONO = 1;
        public static final int CHANNELS_STEREO = 2;
        /**
         * Two bytes per sample, so one second of 44100 Hz stereo audio is 44100 × 2 × 2 = 176400
         * bytes.
         */
        public static final int BYTES_PER_SAMPLE = 2;//16bit
        public static final int BUFFER_SIZE_1024 = 1024;
        /**
         * Each size doubles the one before it: 1024, 2048, 4096, then 8192.
         */
        public static final int BUFFER_SIZE_2048 = BUFFER_SIZE_1024 * 2;
        public static final int BUFFER_SIZE_4096 = BUFFER_SIZE_2048 * 2;
        /**
         * Multiplied by 1, so it equals BUFFER_SIZE_4096 (4096 bytes).
         */
        public static final int RECORD_BUFFER_SIZE_4096 = BUFFER_SIZE_4096 * 1;
        public static final int BUFFER_SIZE_8192 = BUFFER_SIZE_4096 * 2;
        /**
         * Each extension includes the leading dot, so it can be appended to a base name directly.
         */
        public static final String M4A_FILE_EXTENSION = ".m4a";
        public static final String TKM_FILE_EXTENSION = ".tkm";
        public static final String PCM_FILE_EXTENSION = ".pcm";
        public static final String ECM_FILE_EXTENSION = ".ecm";
    }

    //错误码
    public static final class ErrorCode {
        /**
         * Each code is the negation of the number in its name, grouped by thousands; in the 3000
         * group the values jump from -3014 to -3020 and then -3030.
         */
        public static final int ERROR_CODE_1000 = -1000;
        public static final int ERROR_CODE_1001 = -1001;

        public static final int ERROR_CODE_2000 = -2000;
        public static final int ERROR_CODE_2001 = -2001;
        public static final int ERROR_CODE_2002 = -2002;
        public static final int ERROR_CODE_2003 = -2003;
        public static final int ERROR_CODE_2004 = -2004;
        public static final int ERROR_CODE_2005 = -2005;
        public static final int ERROR_CODE_2006 = -2006;
        public static final int ERROR_CODE_2007 = -2007;
        public static final int ERROR_CODE_2008 = -2008;
        public static final int ERROR_CODE_2009 = -2009;
        public static final int ERROR_CODE_2010 = -2010;

        public static final int ERROR_CODE_3000 = -3000;
        public static final int ERROR_CODE_3001 = -3001;
        public static final int ERROR_CODE_3002 = -3002;
        public static final int ERROR_CODE_3003 = -3003;
        public static final int ERROR_CODE_3004 = -3004;
        public static final int ERROR_CODE_3005 = -3005;
        public static final int ERROR_CODE_3006 = -3006;
        public static final int ERROR_CODE_3007 = -3007;
        public static final int ERROR_CODE_3008 = -3008;
        public static final int ERROR_CODE_3009 = -3009;
        public static final int ERROR_CODE_3010 = -3010;
        public static final int ERROR_CODE_3011 = -3011;
        public static final int ERROR_CODE_3012 = -3012;
        public static final int ERROR_CODE_3013 = -3013;
        public static final int ERROR_CODE_3014 = -3014;
        public static final int ERROR_CODE_3020 = -3020;
        public static final int ERROR_CODE_3030 = -3030;

        public static final int ERROR_CODE_4000 = -4000;
        public static final int ERROR_CODE_4001 = -4001;
        public static final int ERROR_CODE_4002 = -4002;
    }
}
