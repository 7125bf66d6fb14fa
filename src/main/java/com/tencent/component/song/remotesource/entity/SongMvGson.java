package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.MvKeys;

import java.io.Serializable;

public class SongMvGson implements MvKeys, Serializable {
    /* mv */
    @SerializedName(MvKeys.idKey)
    @Expose
    public long id;
    @SerializedName(MvKeys.vidKey)
    @Expose
    public String vid;
}
