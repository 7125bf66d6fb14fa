/*
 * Defines JSON key names for the album object, which SongAlbumGson uses as @SerializedName values.
 */
package com.tencent.component.song.remotesource.keys;

public interface AlbumKeys {
    String albumKey = "album";

    /* album */
    String idKey = "id";
    String midKey = "mid";
    String nameKey = "name";
    String singersKey = "singers";
    String titleKey = "title";
    String subtitleKey = "subtitle";
}
