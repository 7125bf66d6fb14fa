/*
 * Defines JSON key names for the action object. As interface fields they are compile-time
 * constants, which @SerializedName values must be.
 */
package com.tencent.component.song.remotesource.keys;

public interface ActionKeys {
    String actionKey = "action";

    /* action */
    String switchKey = "switch";
    String msgIdKey = "msgid";
    String alertKey = "alert";
    String msgShareKey = "msgshare";
    String msgFavKey = "msgfav";
    String msgDownKey = "msgdown";
    String iconsKey = "icons";
    String msgPayKey = "msgpay";
}
