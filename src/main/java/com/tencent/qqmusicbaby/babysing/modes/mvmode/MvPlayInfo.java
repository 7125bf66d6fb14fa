/*
 * Models MV playback data parsed with Gson: the hls and mp4 lists each hold MvStreamInfo entries
 * whose fields are filled from the JSON keys named in their annotations, plus helpers for link
 * expiry and test-CDN detection.
 */
package com.tencent.qqmusicbaby.babysing.modes.mvmode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * MV播放信息
 */
public class MvPlayInfo {
    /**
     * Values compared against MvStreamInfo.format, which keeps FORMAT_H264 when the JSON omits
     * that key, because Gson builds the object through its no-arg constructor.
     */
    public static final int FORMAT_H264 = 264;
    public static final int FORMAT_H265 = 265;

    @SerializedName("hls")
    public ArrayList<MvStreamInfo> hlsStreams;

    @SerializedName("mp4")
    public ArrayList<MvStreamInfo> mp4Streams;

    public static class MvStreamInfo {
        @SerializedName("filetype")
        public int fileType;

        @SerializedName("newFileType")
        public int newFileType;

        @SerializedName("urlPath")
        public String urlPath;

        @SerializedName("url")
        public List<String> urls;

        @SerializedName("m3u8")
        public String m3u8Url;

        @SerializedName("comm_url")
        public List<String> commUrls;

        @SerializedName("freeflow_url")
        public List<String> freeflowUrls;

        /**
         * Expiry in seconds; computeExpireTime turns it into a millisecond deadline.
         */
        @SerializedName("expire")
        public long expireSeconds;

        @SerializedName("code")
        public int resultCode;

        @SerializedName("testCdn")
        public int testCdn;

        /**
         * 文件大小
         */
        @SerializedName("fileSize")
        public long fileSize;

        /**
         * 文件编码格式
         */
        @SerializedName("format")
        public int format = FORMAT_H264;

        /**
         * cdn区域
         */
        @SerializedName("cn")
        public String cdnRegion;

        @SerializedName("vkey")
        public String vKey;

        /**
         * 计算这个url过期的时间
         */
        public long computeExpireTime() {
            // Adds one-twelfth of the expiry window, in milliseconds, to the current time: expire
            // 3600 gives 3600 * 1000 / 12 = 300000 ms, five minutes ahead. An expire of 0 yields
            // the current time.
            return System.currentTimeMillis() + expireSeconds * 1000 / 12;
        }

        /**
         * 是否为非http的测试cdn地址
         */
        public boolean isLocalTestCdn() {
            // startsWith("http") also matches https, so this is true only when testCdn is 1 and
            // urlPath is non-empty with some other prefix.
            return testCdn == 1 && !TextUtils.isEmpty(urlPath) && !urlPath.startsWith("http");
        }
    }
}
