/*
 * Carries one account's identity and login details between processes as a Parcelable. Equality and
 * the hash code use only the open id. In a set or as a map key, infos that share an open id count
 * as one, even when their uin or login type differ.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account known to WNS: its open id, its uin and how it logged in. Two infos with the same
 * open id are equal.
 */
public final class AccountInfo implements Parcelable {
    private String openId;
    private long uin;
    private int loginType;
    private int appId;
    private int platform;
    private long timestamp;

    public AccountInfo() {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Two infos with null open ids are equal; all other fields are ignored.
        return o instanceof AccountInfo && (openId == null ? ((AccountInfo) o).openId == null : openId.equals(((AccountInfo) o).openId));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal open ids give equal hashes, and a null open id gives 0.
        return openId == null ? 0 : openId.hashCode();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptor is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in CREATOR exactly, so a new field must be
        // added at the same place in both.
        dest.writeString(openId);
        dest.writeLong(uin);
        dest.writeInt(loginType);
        dest.writeInt(appId);
        dest.writeInt(platform);
        dest.writeLong(timestamp);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            AccountInfo info = new AccountInfo();
            // Fields are read in the same order writeToParcel wrote them.
            info.openId = source.readString();
            info.uin = source.readLong();
            info.loginType = source.readInt();
            info.appId = source.readInt();
            info.platform = source.readInt();
            info.timestamp = source.readLong();
            return info;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
