/*
 * Holds the gain, peak and lra values from a song's volume object as doubles; any absent key
 * leaves its field at 0.0.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.VolumeKeys;

import java.io.Serializable;

public class SongVolumeGson implements VolumeKeys, Serializable {
    /* volume */
    @SerializedName(gainKey)
    @Expose
    public double gain;
    @SerializedName(peakKey)
    @Expose
    public double peak;
    @SerializedName(lraKey)
    @Expose
    public double lra;

}
