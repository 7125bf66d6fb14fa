/*
 * Looks up a Weibo user's profile. showUser puts the numeric uid into a parameter set and sends it
 * by GET to users/show.json, and that URL comes from a static table keyed by int constants.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api;

import android.content.Context;
import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class UsersApi extends AbsOpenApi {

    private static final String usersBaseUrl = baseUrl + "/users";
    private static final int SHOW_KEY = 0;
    /**
     * Filled once in the static block, with SHOW_KEY as its only entry. A missing key would return
     * null, which requestAsync rejects.
     */
    private static final SparseArray<String> urlMap = new SparseArray<String>();

    static {
        urlMap.put(SHOW_KEY, usersBaseUrl + "/show.json");
    }

    public UsersApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void showUser(long uid, RequestListener requestListener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);

        requestAsync(urlMap.get(SHOW_KEY), params, GET_METHOD, requestListener);
    }
}
