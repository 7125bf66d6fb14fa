/*
 * Holds one request endpoint as an http and https URL pair, plus an enabled flag and a timeout,
 * and can be passed through a Parcel. The https URL alone decides availability. getUrl hands the
 * object to Cyclone's URL converter, which picks a host for the host type currently stored in
 * CgiConfig.
 */
package com.tencent.qqmusiccommon.appconfig;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.check.UrlChecker;
import com.lordaren.cyclone.Cyclone;

/**
 * CGI 地址封装类
 */
public final class Cgi implements Parcelable {
    private static final String EMPTY = "";

    private final String httpsUrl;

    private final String httpUrl;

    private boolean enabled = true;

    private int timeout = 5;

    /**
     * Reads fields in the same order writeToParcel writes them: httpUrl, httpsUrl, enabled as 0 or
     * 1, then timeout. Changing one order without the other would corrupt the copy.
     */
    protected Cgi(Parcel in) {
        httpUrl = in.readString();
        httpsUrl = in.readString();
        enabled = in.readInt() != 0;
        timeout = in.readInt();
    }

    /**
     * 构造函数
     *
     * @param httpUrl 不需要包括前缀{@link CgiConfig#HTTP_PREFIX}
     * @param httpsUrl 可以包括前缀{@link CgiConfig#HTTPS_PREFIX}，如果不带会加上默认的
     * @param fullUrl 为 true 时拼接 scheme 前缀
     */
    public Cgi(String httpUrl, String httpsUrl, boolean fullUrl) {
        boolean hasHttp = !TextUtils.isEmpty(httpUrl);
        if (hasHttp) {
            this.httpUrl = fullUrl ? CgiConfig.HTTP_PREFIX + httpUrl : httpUrl;
        } else {
            this.httpUrl = EMPTY;
        }

        if (!TextUtils.isEmpty(httpsUrl)) {
            this.httpsUrl = fullUrl ? (!UrlChecker.isUrl(httpsUrl) ? CgiConfig.HTTPS_PREFIX : "") + httpsUrl : httpsUrl;
        } else {
            this.httpsUrl = EMPTY;
        }
    }

    public Cgi(String httpUrl, String httpsUrl) {
        this(httpUrl, httpsUrl, true);
    }

    public Cgi(String httpsUrl) {
        // This form has no http URL, and the https one is prefixed as needed.
        this(EMPTY, httpsUrl);
    }

    /**
     * 获取http的url
     *
     * @return url字符串
     */
    public final String getHttpUrl() {
        return httpUrl;
    }

    /**
     * 获取https的url
     *
     * @return url字符串
     */
    public final String getHttpsUrl() {
        return httpsUrl;
    }

    public String getUrl() {
        // Resolves against the host type stored at call time, so the result can change after
        // setHostType.
        return getUrlForHostType(CgiConfig.getHostType());
    }

    public String getUrlForHostType(int hostType) {
        return Cyclone.controller.urlConvert.switchHost(this, hostType);
    }

    public Cgi setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isAvailable() {
        // An entry with an empty https URL is unavailable whatever its enabled flag is.
        return !TextUtils.isEmpty(httpsUrl) && enabled;
    }

    public Cgi setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(httpUrl);
        dest.writeString(httpsUrl);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(timeout);
    }

    public static final Parcelable.Creator<Cgi> CREATOR = new Parcelable.Creator<Cgi>() {
        @Override
        public Cgi createFromParcel(Parcel in) {
            return new Cgi(in);
        }

        @Override
        public Cgi[] newArray(int size) {
            return new Cgi[size];
        }
    };

    @Override
    public String toString() {
        // Appends the http URL and then the host-resolved URL from getUrl, so every call goes
        // through Cyclone's converter.
        return new StringBuilder("").append(getHttpUrl())
                .append(", httpUrl=").append(getUrl())
                .append("}")
                .toString();
    }
}
