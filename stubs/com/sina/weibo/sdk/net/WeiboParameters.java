// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of an open-API request; a key given twice is sent twice. */
public class WeiboParameters {
    private final String appKey;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private int repeat;

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(params.containsKey(key) ? key + "\u0000" + (repeat++) : key, value);
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /** The parameters (with the app key as source) as a query string. */
    public String encodeUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("source", appKey);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            int cut = key.indexOf('\u0000');
            builder.appendQueryParameter(cut < 0 ? key : key.substring(0, cut), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
