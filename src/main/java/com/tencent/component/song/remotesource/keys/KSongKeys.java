/*
 * Defines JSON key names for the ksong object and its id and mid.
 */
package com.tencent.component.song.remotesource.keys;

public interface KSongKeys {
    String ksongKey = "ksong";

    /* ksong */
    String idKey = "id";
    String midKey = "mid";
}
