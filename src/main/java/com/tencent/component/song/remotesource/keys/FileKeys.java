/*
 * Defines JSON key names for the file object. Each value is the exact string Gson matches, so
 * renaming a constant is harmless, but changing its value changes which JSON key fills the field
 * in SongFileGson.
 */
package com.tencent.component.song.remotesource.keys;

public interface FileKeys {
    String fileKey = "file";

    /* file */
    String mediaMidKey = "media_mid";
    String size24aacKey = "size_24aac";
    String size48aacKey = "size_48aac";
    String size96aacKey = "size_96aac";
    String size128mp3Key = "size_128mp3";
    String size192aacKey = "size_192aac";
    String size192oggKey = "size_192ogg";
    String size320mp3Key = "size_320mp3";
    String sizeFlacKey = "size_flac";
    String sizeApeKey = "size_ape";
    String sizeHiResKey = "size_hires";
    String sizeDtsKey = "size_dts";
    String sizeTryKey = "size_try";
    String tryBeginKey = "try_begin";
    String tryEndKey = "try_end";
    String hrSampleKey = "hires_sample";
    String hrBitDepthKey = "hires_bitdepth";
}
