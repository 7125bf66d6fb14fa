/*
 * Defines JSON key names for the mv object, its id and its vid.
 */
package com.tencent.component.song.remotesource.keys;

public interface MvKeys {
    String mvKey = "mv";

    /* mv */
    String idKey = "id";
    String vidKey = "vid";
}
