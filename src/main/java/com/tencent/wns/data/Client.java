/*
 * Describes a client: its ids, device model, OS, device id, build number, business type and name,
 * SDK and protocol versions, flags and an enabled switch. It converts to and from two forms: an
 * Android Parcel and a semicolon-separated string. toString pairs with parse, and writeToParcel
 * pairs with readFromParcel; each pair relies on both sides keeping the same field order. parse
 * accepts strings that stop after the sixth field and fills the later fields with the same
 * defaults the field initializers use. Two clients are equal when their clientId matches, whatever
 * their other fields hold.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.data.DataUtils;

public final class Client implements Parcelable {

    private int clientId = 0;
    private int subId = 0;
    private String deviceModel = "N/A"; //手机型号
    private String osName = "N/A";
    private String deviceId = "N/A";
    private int buildNumber = 0;
    /**
     * Has no initializer, so a Client made with the no-arg constructor holds null here until it is
     * set. toString and writeToParcel both call methods on this field, so it must be set before
     * either is used.
     */
    private Const.BusinessType businessType;
    private String businessName = "karaoke";
    private String extra = "";
    private String sdkVersion = "1.0.0";
    private int protocolVersion = 25;
    private int flags = 0;
    private boolean enabled = false;
    private int appType = 0;
    private int releaseType = 0;
    public static final int CLIENT_TYPE_0 = 0;
    public static final int CLIENT_TYPE_1 = 1;
    public static final int CLIENT_TYPE_2 = 2;
    public static final int CLIENT_TYPE_3 = 3;

    public Client() {
    }

    public Client(int clientId, int subId, String deviceModel, String osName, String deviceId, int buildNumber,
                  Const.BusinessType businessType, String businessName, String extra, String sdkVersion,
                  int protocolVersion, int flags) {
        this.clientId = clientId;
        this.subId = subId;
        this.deviceModel = deviceModel;
        this.osName = osName;
        this.deviceId = deviceId;
        this.buildNumber = buildNumber;
        this.businessType = businessType;
        this.businessName = businessName;
        this.extra = extra;
        this.sdkVersion = sdkVersion;
        this.protocolVersion = protocolVersion;
        this.flags = flags;
    }

    /**
     * Field initializers run first, and parse then overwrites every field it handles. Only appType
     * and releaseType keep their initial 0.
     */
    public Client(String str) {
        this.parse(str);
    }

    /**
     * Same as the full constructor, with businessType fixed to SIMPLE.
     */
    public Client(int clientId, int subId, String deviceModel, String osName, String deviceId, int buildNumber,
                  String businessName, String extra, String sdkVersion, int protocolVersion, int flags) {
        this(clientId, subId, deviceModel, osName, deviceId, buildNumber, Const.BusinessType.SIMPLE, businessName,
                extra, sdkVersion, protocolVersion, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order writeToParcel writes. The enabled flag travels as an int, where
     * any nonzero value means true. The business type is restored through
     * Const.BusinessType.fromParcel, which pairs with its writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        setClientId(in.readInt());
        setSubId(in.readInt());
        setDeviceModel(in.readString());
        setOsName(in.readString());
        setDeviceId(in.readString());
        setBusinessType(Const.BusinessType.fromParcel(in));
        setBusinessName(in.readString());
        setExtra(in.readString());
        setSdkVersion(in.readString());
        setProtocolVersion(in.readInt());
        setFlags(in.readInt());
        setEnabled(in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getClientId());
        dest.writeInt(getSubId());
        dest.writeString(getDeviceModel());
        dest.writeString(getOsName());
        dest.writeString(getDeviceId());
        businessType.writeToParcel(dest);
        dest.writeString(getBusinessName());
        dest.writeString(getExtra());
        dest.writeString(getSdkVersion());
        dest.writeInt(getProtocolVersion());
        dest.writeInt(getFlags());
        dest.writeInt(isEnabled() ? 1 : 0);
    }

    /**
     * Emits thirteen fields in the order parse reads them, each followed by ';', so the result
     * ends with a separator. businessType is written as its ordinal and enabled as 1 or 0. A
     * string field that itself contains ';' would split into extra parts when parsed back.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("").append(clientId).append(";");
        sb.append(subId).append(";");
        sb.append(deviceModel).append(";");
        sb.append(osName).append(";");
        sb.append(deviceId).append(";");
        sb.append(buildNumber).append(";");
        sb.append(businessType.ordinal()).append(";");
        sb.append(businessName).append(";");
        sb.append(extra).append(";");
        sb.append(sdkVersion).append(";");
        sb.append(protocolVersion).append(";");
        sb.append(flags).append(";");
        sb.append(enabled ? "1" : "0").append(";");
        return sb.toString();
    }

    /**
     * String.split drops trailing empty strings, so the closing ';' from toString adds no extra
     * part, while an empty extra in the middle still yields an empty part. Indexes 0 to 5 are read
     * unconditionally, so input with fewer than six parts throws ArrayIndexOutOfBoundsException.
     * Example: '7;1;M;A;D;100' gives six parts, so businessType becomes SIMPLE, businessName
     * 'karaoke', extra '', sdkVersion '1.0.0', protocolVersion 25, flags 0 and enabled false.
     */
    public void parse(String s) {
        String[] parts = s.split(";");
        // Numeric fields go through DataUtils.parseInt with a fallback value: 0 here, -1 for the
        // business ordinal and 25 for the protocol version.
        setClientId(DataUtils.parseInt(parts[0], 0));
        setSubId(DataUtils.parseInt(parts[1], 0));
        setDeviceModel(parts[2]);
        setOsName(parts[3]);
        setDeviceId(parts[4]);
        setBuildNumber(DataUtils.parseInt(parts[5], 0));
        if (parts.length > 6) {
            setBusinessType(Const.BusinessType.fromOrdinal(DataUtils.parseInt(parts[6], -1)));
        } else {
            setBusinessType(Const.BusinessType.SIMPLE);
        }
        if (parts.length > 7) {
            setBusinessName(parts[7]);
        } else {
            setBusinessName("karaoke");
        }
        if (parts.length > 8) {
            setExtra(parts[8]);
        } else {
            setExtra("");
        }
        if (parts.length > 9) {
            setSdkVersion(parts[9]);
        } else {
            setSdkVersion("1.0.0");
        }
        if (parts.length > 10) {
            setProtocolVersion(DataUtils.parseInt(parts[10], 25));
        } else {
            setProtocolVersion(25);
        }
        if (parts.length > 11) {
            setFlags(DataUtils.parseInt(parts[11], 0));
        } else {
            setFlags(0);
        }
        if (parts.length > 12) {
            // Only the exact text '1' turns enabled on, which matches what toString writes.
            setEnabled("1".equals(parts[12]));
        } else {
            setEnabled(false);
        }
    }

    /**
     * Uses the same raw-Creator pattern as the ticket class: the untyped overrides delegate to
     * typed helpers, and the helper fills a no-arg Client through readFromParcel.
     */
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator() {

        public Client createClient(Parcel in) {
            Client msg = new Client();
            msg.readFromParcel(in);
            return msg;
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createClient(source);
        }

        public Client[] createClientArray(int size) {
            return new Client[size];
        }

        @Override
        public Object[] newArray(int size) {
            return createClientArray(size);
        }
    };

    /**
     * Equality uses only clientId. Two clients with the same id but different devices or versions
     * therefore count as the same set element or map key.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        }
        Client c = (Client) other;
        return this.clientId == c.clientId;
    }

    @Override
    public int hashCode() {
        // Returns clientId directly, which keeps it consistent with equals.
        return this.clientId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(int releaseType) {
        this.releaseType = releaseType;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }

    public Const.BusinessType getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Const.BusinessType businessType) {
        this.businessType = businessType;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
