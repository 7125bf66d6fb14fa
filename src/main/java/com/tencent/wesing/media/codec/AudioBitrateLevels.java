/*
 * Maps a bitrate value such as 96000 to one of three quality levels, split at two thresholds.
 */
package com.tencent.wesing.media.codec;

/**
AudioBitrateLevels
*/

public class AudioBitrateLevels {
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_MEDIUM = 1;
    public static final int QUALITY_HIGH = 2;

	public static final int BITRATE_LOW_THRESHOLD = 144000;
	public static final int BITRATE_MID_THRESHOLD = 256000;

	public static final int BITRATE_96K = 96000;
	public static final int BITRATE_192K = 192000;
	public static final int BITRATE_320K = 320000;

	/**
	 * Lower bounds are inclusive: 96000 gives QUALITY_LOW, 144000 and 192000 give QUALITY_MEDIUM,
	 * and 256000 and 320000 give QUALITY_HIGH.
	 */
	public static int getQualityLevel(int bitrate) {
        if (bitrate < BITRATE_LOW_THRESHOLD) {
            return QUALITY_LOW;
        } else if (bitrate < BITRATE_MID_THRESHOLD) {
            return QUALITY_MEDIUM;
        } else {
            return QUALITY_HIGH;
        }
    }
}
