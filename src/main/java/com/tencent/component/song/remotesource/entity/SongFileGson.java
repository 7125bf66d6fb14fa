/*
 * Describes the audio file data of a song: a media_mid, one size field for each format, the
 * try_begin and try_end values, and the hi-res sample rate and bit depth. Each field is bound to a
 * FileKeys constant, and a long field stays 0 when its key is absent.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.FileKeys;

import java.io.Serializable;

public class SongFileGson implements FileKeys, Serializable {
    /* file */
    @SerializedName(FileKeys.mediaMidKey)
    @Expose
    public String mediaMid;
    @SerializedName(FileKeys.size24aacKey)
    @Expose
    public long size24aac;
    @SerializedName(FileKeys.size48aacKey)
    @Expose
    public long size48aac;
    @SerializedName(FileKeys.size96aacKey)
    @Expose
    public long size96aac;
    @SerializedName(FileKeys.size128mp3Key)
    @Expose
    public long size128mp3;
    @SerializedName(FileKeys.size192aacKey)
    @Expose
    public long size192Aac;
    @SerializedName(FileKeys.size192oggKey)
    @Expose
    public long size192Ogg;
    @SerializedName(FileKeys.size320mp3Key)
    @Expose
    public long size320mp3;
    @SerializedName(FileKeys.sizeFlacKey)
    @Expose
    public long sizeFlac;
    @SerializedName(FileKeys.sizeApeKey)
    @Expose
    public long sizeApe;
    @SerializedName(FileKeys.sizeHiResKey)
    @Expose
    public long sizeHiRes;
    @SerializedName(FileKeys.sizeDtsKey)
    @Expose
    public long sizeDts;
    @SerializedName(FileKeys.sizeTryKey)
    @Expose
    public long sizeTry;
    @SerializedName(FileKeys.tryBeginKey)
    @Expose
    public long tryBegin;
    @SerializedName(FileKeys.tryEndKey)
    @Expose
    public long tryEnd;
    /**
     * Gson builds the object through the implicit no-argument constructor before it fills fields,
     * so this initializer survives when hires_sample is absent. A JSON object without that key
     * yields 96000, while one carrying 48000 overwrites it.
     */
    @SerializedName(FileKeys.hrSampleKey)
    @Expose
    public int hrSampleRate = 96000;
    /**
     * The same default rule as the sample rate applies here: an absent hires_bitdepth leaves 24,
     * and a value present in the JSON replaces it.
     */
    @SerializedName(FileKeys.hrBitDepthKey)
    @Expose
    public int hrDepth = 24;
}
