/*
 * Holds a song's action flags as int fields, each bound to a key string from ActionKeys; any key
 * missing from the JSON leaves its field at 0.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.ActionKeys;

import java.io.Serializable;

public class SongActionGson implements ActionKeys, Serializable {
    /* action */
    @SerializedName(ActionKeys.switchKey)
    @Expose
    public int switchValue;
    @SerializedName(ActionKeys.msgIdKey)
    @Expose
    public int msgid;
    @SerializedName(ActionKeys.alertKey)
    @Expose
    public int alert;
    @SerializedName(ActionKeys.msgShareKey)
    @Expose
    public int msgshare;
    @SerializedName(ActionKeys.msgFavKey)
    @Expose
    public int msgfav;
    @SerializedName(ActionKeys.msgDownKey)
    @Expose
    public int msgdown;
    @SerializedName(ActionKeys.iconsKey)
    @Expose
    public int icons;
    @SerializedName(ActionKeys.msgPayKey)
    @Expose
    public int msgpay;
}
