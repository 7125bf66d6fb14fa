/*
 * Defines JSON key names for singer entries. singerKey holds the same value as the song record's
 * singer key, and the remaining constants name fields.
 */
package com.tencent.component.song.remotesource.keys;

public interface SingerKeys {
    String singerKey = "singer";

    /* singer */
    String idKey = "id";
    String midKey = "mid";
    String nameKey = "name";
    String titleKey = "title";
    String singerTypeKey = "singertype";
    String singerUinKey = "singeruin";
}
