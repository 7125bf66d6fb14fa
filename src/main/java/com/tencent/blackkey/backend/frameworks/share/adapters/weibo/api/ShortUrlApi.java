/*
 * Asks Weibo's short_url/shorten.json endpoint by GET to shorten a batch of long URLs. shorten
 * packs the URLs under the url_long key with buildUrlParams, and the listener passed to
 * requestAsync receives the raw response text.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class ShortUrlApi extends AbsOpenApi {

    private static final String shortUrlBase = baseUrl + "/short_url";

    public ShortUrlApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void shorten(String[] urlArray, RequestListener requestListener) {
        String url = shortUrlBase + "/shorten.json";
        WeiboParameters params = buildUrlParams(urlArray, "url_long");

        requestAsync(url, params, GET_METHOD, requestListener);
    }

    /**
     * With a null array, the parameter set has no url_long entries, and the request still goes out
     * with only the app key and the token.
     */
    private WeiboParameters buildUrlParams(String[] urlArray, String keyName) {
        WeiboParameters params = new WeiboParameters(appKey);

        if (urlArray == null) {
            return params;
        }

        for (String url : urlArray) {
            params.put(keyName, url);
        }

        return params;
    }
}
