/*
 * Carries a song's pay values as int fields bound to PayKeys constants and parsed from the nested
 * pay object. A missing key leaves its field at 0, so a 0 here can't be told apart from an absent
 * key.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.PayKeys;

import java.io.Serializable;

public class SongPayGson implements PayKeys, Serializable {

    @SerializedName(payMonthKey)
    @Expose
    public int payMonth;

    @SerializedName(priceTrackKey)
    @Expose
    public int priceTrack;

    @SerializedName(priceAlbumKey)
    @Expose
    public int priceAlbum;

    @SerializedName(payPlayKey)
    @Expose
    public int payPlay;

    @SerializedName(payDownKey)
    @Expose
    public int payDown;

    @SerializedName(timeFreeKey)
    @Expose
    public int timeFree;

    @SerializedName(payStatusKey)
    @Expose
    public int payStatus;
}
