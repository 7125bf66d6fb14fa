/*
 * Holds integer result constants for media audio and video conversion: negative error codes in six
 * families, each starting at a multiple of -1000 (from -1000 to -6000) and counting down by one,
 * plus two pairs of positive mode values. Code is compared against these constants, not against
 * families or ranges.
 */
package com.tencent.wesing.media;

/**
 * 媒体音频、视频转换错误码管理
 */
public class MediaErrorCode {
    /**
     * Every error code is negative, in line with the AudioProcessor convention that a negative
     * result means an error.
     */
    public static final int ERROR_1000 = -1000;
    public static final int ERROR_1001 = -1001;
    public static final int ERROR_1002 = -1002;

    public static final int ERROR_2000 = -2000;
    public static final int ERROR_2001 = -2001;
    public static final int ERROR_2002 = -2002;
    public static final int ERROR_2003 = -2003;
    public static final int ERROR_2004 = -2004;
    public static final int ERROR_2005 = -2005;
    public static final int ERROR_2006 = -2006;
    public static final int ERROR_2007 = -2007;
    public static final int ERROR_2008 = -2008;
    public static final int ERROR_2009 = -2009;
    public static final int ERROR_2010 = -2010;

    public static final int ERROR_3000 = -3000;
    public static final int ERROR_3001 = -3001;
    public static final int ERROR_3002 = -3002;
    public static final int ERROR_3003 = -3003;
    public static final int ERROR_3004 = -3004;
    public static final int ERROR_3005 = -3005;
    public static final int ERROR_3006 = -3006;
    public static final int ERROR_3007 = -3007;
    public static final int ERROR_3008 = -3008;

    public static final int ERROR_4000 = -4000;
    public static final int ERROR_4001 = -4001;
    public static final int ERROR_4002 = -4002;

    public static final int ERROR_5000 = -5000;
    public static final int ERROR_5001 = -5001;
    public static final int ERROR_5002 = -5002;
    public static final int ERROR_5003 = -5003;
    public static final int ERROR_5004 = -5004;
    public static final int ERROR_5005 = -5005;

    /**
     * MODE_A_1 and MODE_B_1 are both 1, and both _2 constants are 2, so a stored mode number alone
     * does not show which pair it came from.
     */
    public static final int MODE_A_1 = 1;
    public static final int MODE_A_2 = 2;

    public static final int MODE_B_1 = 1;
    public static final int MODE_B_2 = 2;

    /**
     * This family reaches -6006, the largest magnitude defined here.
     */
    public static final int ERROR_6000 = -6000;
    public static final int ERROR_6001 = -6001;
    public static final int ERROR_6002 = -6002;
    public static final int ERROR_6003 = -6003;
    public static final int ERROR_6004 = -6004;
    public static final int ERROR_6005 = -6005;
    public static final int ERROR_6006 = -6006;

}
