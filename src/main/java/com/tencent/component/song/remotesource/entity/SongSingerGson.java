/*
 * Represents one singer entry, the type used both for a song's singer list and for an album's
 * singers list, with fields bound to SingerKeys.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.SingerKeys;

import java.io.Serializable;

public class SongSingerGson implements SingerKeys, Serializable {
    /* singer */
    @SerializedName(idKey)
    @Expose
    public long id;
    @SerializedName(midKey)
    @Expose
    public String mid;
    @SerializedName(nameKey)
    @Expose
    public String name;
    @SerializedName(titleKey)
    @Expose
    public String title;
    /**
     * The field is named type but reads the singertype key.
     */
    @SerializedName(singerTypeKey)
    @Expose
    public int type;
}
