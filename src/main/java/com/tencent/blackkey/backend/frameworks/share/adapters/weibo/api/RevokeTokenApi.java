/*
 * Revokes the stored Weibo access token by POSTing a parameter set built from the app key, plus
 * the token that requestAsync adds, to the OAuth2 revoke endpoint.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class RevokeTokenApi extends AbsOpenApi {

    /**
     * Spelled out in full because this endpoint sits under /oauth2, not under the /2 API root held
     * in baseUrl.
     */
    private static final String revokeUrl = "https://api.weibo.com/oauth2/revokeoauth2";

    public RevokeTokenApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void revoke(RequestListener requestListener) {
        WeiboParameters params = new WeiboParameters(appKey);
        requestAsync(revokeUrl, params, POST_METHOD, requestListener);
    }
}
