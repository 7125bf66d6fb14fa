/*
 * Wraps a response's songlist array as SongInfoGson records, null when absent.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongListGson {

    @SerializedName("songlist")
    public List<SongInfoGson> songList;
}
