/*
 * Defines JSON key names for the pay object: payKey names the object itself, and the rest name the
 * fields of SongPayGson.
 */
package com.tencent.component.song.remotesource.keys;

public interface PayKeys {
    String payKey = "pay";

    /* song pay info */
    String payMonthKey = "pay_month";
    String priceTrackKey = "price_track";
    String priceAlbumKey = "price_album";
    String payPlayKey = "pay_play";
    String payDownKey = "pay_down";
    String timeFreeKey = "time_free";
    String payStatusKey = "pay_status";
}
