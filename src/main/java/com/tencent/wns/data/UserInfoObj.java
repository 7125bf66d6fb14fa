/*
 * Holds one user's login identity: uid, nickname, token, session key, app id, skey, a guest flag
 * and three extra strings. It moves that data in three ways. toString and parse use a plain
 * EL-separated string of seven fields. toEncodedString and parseEncoded run each of ten fields
 * through DataUtils.encode and decode. writeToParcel, readFromParcel and CREATOR carry the ten
 * fields through an Android Parcel. Each pair must agree on field order, because all three formats
 * are positional.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.data.DataUtils;

public class UserInfoObj implements Parcelable {

    private String nickname;
    private String uid;
    private String sessionKey;
    private String appId;
    private String token;
    private String skey;
    private boolean guest;
    
    /**
     * These start non-null because toEncodedString calls getBytes on them without a null check,
     * unlike the six main fields. They must stay non-null, including after setExtra or
     * readFromParcel.
     */
    private String extra1 = Const.ProcessConfig.EMPTY_KEY;
    private String extra2 = Const.ProcessConfig.EMPTY_KEY;
    private String extra3 = Const.ProcessConfig.EMPTY_KEY;

    /**
     * The separator for both string formats. Changing it changes what parse and parseEncoded
     * accept, including strings already stored.
     */
    private static final String EL = "";

    // Profile fields of the older record form (MigrateManager reads them); this form carries none.
    private String userName = EL;
    private String avatar = EL;
    private String email = EL;
    private String phone = EL;
    private String signature = EL;
    private boolean verified;

    public UserInfoObj() {
    }

    /**
     * The parameter order (uid, nickname, token, ...) differs from both the field order and the
     * Parcel order. The extras keep their defaults.
     */
    public UserInfoObj(String uid, String nickName, String token, String sessionKey, String appId, String skey, boolean isGuest) {
        this.uid = uid;
        this.nickname = nickName;
        this.token = token;
        this.sessionKey = sessionKey;
        this.appId = appId;
        this.skey = skey;
        this.guest = isGuest;
    }

    @Override
    @Deprecated
    public String toString() {
        return "" + uid + EL + nickname
        + EL + this.token
        + EL + this.sessionKey
        + EL + this.appId
        + EL + this.skey
        + EL + (guest ? EL : EL);
    }

    @Deprecated
    public String toLegacyString() {
        return this.toString();
    }

    /**
     * Returns null for null or empty input, or when the split does not give exactly seven pieces.
     * String.split treats EL as a regular expression. Pieces are assigned by position: uid first,
     * skey sixth, and the seventh decides the guest flag.
     */
    public static UserInfoObj parse(String str) {
        if (null == str || str.length() == 0)
            return null;
        String[] arr = str.split(EL);
        if (arr.length != 7)
            return null;
        
        UserInfoObj ui = new UserInfoObj();
        ui.setUid(arr[0]);
        ui.setNickname(arr[1]);
        ui.setToken(arr[2]);
        ui.setSessionKey(arr[3]);
        ui.setAppId(arr[4]);
        ui.setSkey(arr[5]);
        ui.setGuest(arr[6].equals(EL));

        return ui;
    }

    /**
     * The separator is appended even when a main field is null, so every field keeps its position:
     * ten slots with nine separators. getBytes uses the platform default charset, as does new
     * String in parseEncoded, so both sides need the same default.
     */
    public String toEncodedString() {
        StringBuilder sb = new StringBuilder();

        if (uid != null)
            sb.append(DataUtils.encode(uid.getBytes()));
        sb.append(EL);
        if (nickname != null)
            sb.append(DataUtils.encode(nickname.getBytes()));
        sb.append(EL);
        if (token != null)
            sb.append(DataUtils.encode(token.getBytes()));
        sb.append(EL);
        if (sessionKey != null)
            sb.append(DataUtils.encode(sessionKey.getBytes()));
        sb.append(EL);
        if (appId != null)
            sb.append(DataUtils.encode(appId.getBytes()));
        sb.append(EL);
        if (skey != null)
            sb.append(DataUtils.encode(skey.getBytes()));
        sb.append(EL);
        sb.append(DataUtils.encode((guest ? EL : EL).getBytes()));
        sb.append(EL);
        sb.append(DataUtils.encode(extra1.getBytes()));
        sb.append(EL);
        sb.append(DataUtils.encode(extra2.getBytes()));
        sb.append(EL);
        sb.append(DataUtils.encode(extra3.getBytes()));

        return sb.toString();
    }

    /**
     * Accepts seven or more pieces and ignores any beyond the tenth. Each piece is decoded by
     * position in the same order toEncodedString writes it.
     */
    public static UserInfoObj parseEncoded(String str) {
        if (null == str || str.length() == 0)
            return null;

        String[] arr = str.split(EL);
        if (arr.length < 7)
            return null;
        
        final UserInfoObj ui = new UserInfoObj();
        ui.setUid(new String(DataUtils.decode(arr[0])));
        ui.setNickname(new String(DataUtils.decode(arr[1])));
        ui.setToken(new String(DataUtils.decode(arr[2])));
        ui.setSessionKey(new String(DataUtils.decode(arr[3])));
        ui.setAppId(new String(DataUtils.decode(arr[4])));
        ui.setSkey(new String(DataUtils.decode(arr[5])));
        ui.setGuest(new String(DataUtils.decode(arr[6])).equals(EL));
        // the extra fields may be absent (older data, or dropped as trailing empties by split)
        if (arr.length > 7)
            ui.setExtra1(new String(DataUtils.decode(arr[7])));
        if (arr.length > 8)
            ui.setExtra2(new String(DataUtils.decode(arr[8])));
        if (arr.length > 9)
            ui.setExtra3(new String(DataUtils.decode(arr[9])));

        return ui;
    }

    /**
     * This class has no setters and no Parcel entries for the profile fields, so their getters
     * always return the initial values, and isVerified always returns false.
     */
    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String hostId) {
        this.uid = hostId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String hostName) {
        this.nickname = hostName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String a1) {
        this.token = a1;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String a2) {
        this.sessionKey = a2;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(token);
        dest.writeString(nickname);
        dest.writeString(skey);
        dest.writeString(uid);
        dest.writeString(sessionKey);
        dest.writeByte((byte) (guest ? 1 : 0)); // 1 true 0 false
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
    }

    public void readFromParcel(Parcel source) {
        appId = source.readString();
        token = source.readString();
        nickname = source.readString();
        skey = source.readString();
        uid = source.readString();
        sessionKey = source.readString();
        // Any byte other than 1 reads back as false.
        guest = source.readByte() == (byte) 1;
        extra1 = source.readString();
        extra2 = source.readString();
        extra3 = source.readString();
    }

    /**
     * Builds an empty instance and fills it through readFromParcel, so the order of Parcel reads
     * stays defined in one place.
     */
    public static final Parcelable.Creator<UserInfoObj> CREATOR = new Parcelable.Creator<UserInfoObj>() {
        public UserInfoObj createFromParcel(Parcel in) {
            UserInfoObj uinfo = new UserInfoObj();
            uinfo.readFromParcel(in);
            return uinfo;
        }

        public UserInfoObj[] newArray(int size) {
            return new UserInfoObj[size];
        }
    };
}
