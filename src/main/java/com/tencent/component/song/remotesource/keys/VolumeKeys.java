/*
 * Defines JSON key names for the volume object and its gain, peak and lra values.
 */
package com.tencent.component.song.remotesource.keys;

public interface VolumeKeys {
    String volumeKey = "volume";

    /* volume */
    String gainKey = "gain";
    String peakKey = "peak";
    String lraKey = "lra";
}
