/*
 * Base for Weibo Open API calls: subclasses build a URL and a WeiboParameters set, then pass them
 * to requestAsync. requestAsync checks the arguments, adds the stored OAuth access token to the
 * parameters, and runs the request with the Weibo SDK's AsyncWeiboRunner on an RxJava io thread.
 * The response or any thrown error comes back through the caller's RequestListener, so the
 * callbacks run on that background thread.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public abstract class AbsOpenApi {
    private static final String logTag = "weiboshare#AbsOpenAPI";

    protected static final String POST_METHOD = "POST";
    protected static final String GET_METHOD = "GET";

    /**
     * Root that the subclasses append endpoint paths to, e.g. baseUrl + "/users" + "/show.json".
     */
    protected static final String baseUrl = "https://api.weibo.com/2";
    protected static final String accessTokenKey = "access_token";

    protected Context context;
    protected String appKey;
    protected Oauth2AccessToken accessToken;


    public AbsOpenApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected void requestAsync(final String url, final WeiboParameters params, String method,
                                final RequestListener listener) {
        // A missing argument or a null token only logs and returns, and the listener is not called
        // in that case.
        if (accessToken == null || TextUtils.isEmpty(url) || params == null
                || TextUtils.isEmpty(method) || listener == null) {
            Logger.error(logTag, "Argument error!");
            Logger.error(logTag, "[requestAsync]: Argument error");
            return;
        }

        Logger.info(logTag, "[requestAsync]: request url : " + url);
        // Writes the token into the caller's own params object so that it is sent with the request
        // below.
        params.put(accessTokenKey, accessToken.getToken());

        final String httpMethod = method;

        // Exceptions are caught inside the action and passed to onWeiboException, so the
        // Completable itself completes normally.
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                try {
                    AsyncWeiboRunner runner = new AsyncWeiboRunner(context);
                    String response = runner.request(url, params, httpMethod);
                    Logger.info(logTag, "[run]: request:" + response);
                    listener.onComplete(response);
                } catch (Throwable t) {
                    Logger.exception(logTag, "[run]: e:", t);
                    listener.onWeiboException(new WeiboException(t));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
