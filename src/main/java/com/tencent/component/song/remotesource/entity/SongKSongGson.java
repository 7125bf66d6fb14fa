/*
 * Holds the id and mid from the ksong object nested in a song, with both fields keyed by
 * KSongKeys.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.KSongKeys;

import java.io.Serializable;

public class SongKSongGson implements KSongKeys, Serializable {
    /* ksong */
    @SerializedName(idKey)
    @Expose
    public long id;
    @SerializedName(midKey)
    @Expose
    public String mid;
}
