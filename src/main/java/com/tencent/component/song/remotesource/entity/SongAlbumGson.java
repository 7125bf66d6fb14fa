/*
 * Maps an album JSON object to fields and parses its nested singer objects into SongSingerGson
 * entries. String and list fields are null when their key is absent.
 */
package com.tencent.component.song.remotesource.entity;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.AlbumKeys;

import java.io.Serializable;
import java.util.List;

public class SongAlbumGson implements AlbumKeys, Serializable {

    public int tracks;

    /* album */
    @SerializedName(AlbumKeys.idKey)
    @Expose
    public long id;
    @SerializedName(AlbumKeys.midKey)
    @Expose
    @Nullable
    public String mid;
    @SerializedName(AlbumKeys.nameKey)
    @Expose
    @Nullable
    public String name;
    @SerializedName(AlbumKeys.titleKey)
    @Expose
    @Nullable
    public String title;

    /* 专辑的发行时间 */
    @SerializedName("publish_date")
    @Nullable
    public String publishDate;
    @SerializedName(AlbumKeys.singersKey)
    @Expose
    @Nullable
    public List<SongSingerGson> singers;
}
