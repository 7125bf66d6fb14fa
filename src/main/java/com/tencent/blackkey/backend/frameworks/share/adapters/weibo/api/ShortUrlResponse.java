/*
 * Gson model for a short-URL reply: the top-level "urls" JSON array maps to a list of
 * ShortUrlEntry, and each entry holds the short and long forms of one URL plus its type and result
 * values.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShortUrlResponse {
    /**
     * Gson leaves this null when the reply has no "urls" key, so it must be checked before
     * iterating.
     */
    @SerializedName("urls")
    private List<ShortUrlEntry> urls;

    public List<ShortUrlEntry> getUrls() {
        return urls;
    }

    public void setUrls(List<ShortUrlEntry> urls) {
        this.urls = urls;
    }

    public static class ShortUrlEntry {

        @SerializedName("url_short")
        private String urlShort;

        @SerializedName("url_long")
        private String urlLong;

        /**
         * Stays 0 when the JSON omits "type", because Gson leaves absent fields at their Java
         * defaults.
         */
        @SerializedName("type")
        private int type;

        @SerializedName("result")
        private String result;

        public String getUrlShort() {
            return urlShort;
        }

        public void setUrlShort(String urlShort) {
            this.urlShort = urlShort;
        }

        public String getUrlLong() {
            return urlLong;
        }

        public void setUrlLong(String urlLong) {
            this.urlLong = urlLong;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
