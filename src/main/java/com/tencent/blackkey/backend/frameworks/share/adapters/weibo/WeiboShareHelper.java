/*
 * Wraps the Sina Weibo SDK in one lazily created singleton that handles SSO login, sharing text,
 * image and media through the Weibo client, and token-based short-URL, revoke and user-info
 * requests. initShareApi must run first: it loads the native weibosdkcore library and sets
 * soLoaded. Every other entry point except getInstance does nothing, or returns false or null,
 * until that load has succeeded. The instance keeps mutable state across calls: the current access
 * token, the SSO handler that authorize creates and onSsoActivityResult feeds, and the share API
 * used for sending and client checks. Share results return through handleResponse, which maps the
 * client's error code to a ShareListener callback.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.call.WeiboNotInstalledException;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.blackkey.backend.adapters.ShareConfig;
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api.RevokeTokenApi;
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api.ShortUrlApi;
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api.UsersApi;
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api.WeiboProfileLauncher;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.res.R;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 新浪微博 SDK 的封装：鉴权、分享、短链及用户信息接口。
 * 仅在 weibosdkcore 动态库加载成功后可用。
 */
class WeiboShareHelper {
    private static final String LOG_TAG = WeiboConstants.LOG_PREFIX + "WeiBoSDKHelper";

    /**
     * Current token used by the short-URL, revoke and user-info calls. readAccessToken and a
     * successful AuthListener.onComplete write it, and logout sets it to null.
     */
    private Oauth2AccessToken accessToken;
    /**
     * Created anew on each authorize call and kept so that onSsoActivityResult can pass the
     * activity result back to the same handler.
     */
    private SsoHandler ssoHandler;
    /**
     * Assigned only in initShareApi, after the native library has loaded; it stays null until
     * then.
     */
    private IWeiboShareAPI shareApi;
    private AuthInfo authInfo;
    /**
     * Gate for nearly every method. It becomes true only when System.loadLibrary succeeds, and
     * nothing in this class sets it back to false.
     */
    private boolean soLoaded = false;

    private WeiboShareHelper() {

    }

    /**
     * Holder idiom: the JVM builds the single instance when InstanceHolder is first initialized,
     * that is, on the first call here.
     */
    public static WeiboShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * 用于获取微博鉴权信息，鉴权成功后保存 Token。
     *
     * @param activity 用于调用 SSO 鉴权
     * @param callback 请求结果回调
     */
    void authorize(Activity activity, WeiboShareHelper.AuthCallback callback) {
        // Without the native library the call returns at once, and the callback is never invoked.
        if (!soLoaded) {
            return;
        }

        // authInfo must be assigned before createSsoHandler runs, because that method reads the
        // field rather than taking a parameter.
        authInfo = buildAuthInfo(activity);
        ssoHandler = createSsoHandler(activity);
        // Starts SSO through the installed client. The outcome arrives later, when the host
        // forwards the activity result to onSsoActivityResult, which in turn drives AuthListener.
        authorizeClientSso(activity, callback);
    }

    private AuthInfo buildAuthInfo(Context context) {
        // The app key comes from ShareConfig on every call, while the redirect URL and scope are
        // fixed constants.
        return new AuthInfo(context, getAppKey(context), WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE);
    }

    private SsoHandler createSsoHandler(Activity activity) {
        return new SsoHandler(activity, authInfo);
    }

    private void authorizeClientSso(final Context context, final WeiboShareHelper.AuthCallback callback) {
        // A new AuthListener captures this context and callback, and on success it writes the
        // token back into this helper's field.
        ssoHandler.authorizeClientSso(new AuthListener(context, callback));
    }

    void handleResponse(Intent intent, WeiboShareHelper.ShareListener listener) {
        if (!soLoaded) {
            return;
        }
        // A null shareApi here means initShareApi did not finish creating it, and the response is
        // then reported by throwing a RuntimeException.
        if (this.shareApi != null) {
            dispatchShareResponse(intent, listener);
        } else {
            throwError("mWeiBoShareAPI is null", "mWeiBoShareAPI is null can not response");
        }
    }

    /**
     * 处理微博客户端返回的分享结果。
     *
     * @param listener          用于接收微博客户端返回的数据
     */
    private void dispatchShareResponse(Intent intent, WeiboShareHelper.ShareListener listener) {
        // Without extras there is nothing to parse, so the listener receives no callback at all.
        if (intent.getExtras() == null) {
            Logger.error(LOG_TAG, "[onResponse]: from bundle is null");
            return;
        }
        SendMessageToWeiboResponse baseResp = new SendMessageToWeiboResponse(intent.getExtras());

        // With no listener, the parsed result is logged and dropped.
        if (listener == null) {
            Logger.error(LOG_TAG, "[onResponse]: listener is null return");
            return;
        }
        Logger.info(LOG_TAG, "[onResponse]: baseResp.errCode:" + baseResp.errCode);

        // Only these three codes reach the listener; any other errCode is logged above and then
        // ignored.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Logger.info(LOG_TAG, "[onResponse]: share Suc");
                listener.onSuccess();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Logger.info(LOG_TAG, "[onResponse]: share Cancel");
                listener.onCancel();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Logger.error(LOG_TAG, "[onResponse]: share Error Message:  " + baseResp.errMsg);
                // The message has the form "<errMsg>, code: <errCode>", and the exception carries
                // no cause.
                listener.onError(new WeiboShareException(baseResp.errMsg + ", code: " + baseResp.errCode, null));
                break;
        }
    }

    void logout() {
        if (!soLoaded) {
            return;
        }
        // Clears only the in-memory token. The copy saved by WeiboTokenStore and the server-side
        // grant are left alone here; logoutRemote revokes the grant.
        accessToken = null;
    }

    boolean isTokenValid(final Oauth2AccessToken token) {
        if (!soLoaded) {
            return false;
        }
        // A null token counts as invalid; otherwise validity comes from the SDK's session check.
        return token != null && token.isSessionValid();
    }

    Oauth2AccessToken readAccessToken(Context context) {
        if (!soLoaded) {
            return null;
        }
        // Replaces the in-memory token with the stored one, so later API calls use it even when it
        // is null.
        accessToken = WeiboTokenStore.loadToken(context);
        return accessToken;
    }

    void onSsoActivityResult(int requestCode, int resultCode, Intent data) {
        if (!soLoaded) {
            return;
        }

        // ssoHandler exists only after authorize has run; before that, the result is logged and
        // dropped.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else {
            Logger.error(LOG_TAG, "[weiBoSsoHandlerCallBack]: SsoHandler is null");
        }
    }

    boolean isWeiboClientAvailable() {
        if (!soLoaded) {
            return false;
        }
        // Both checks go through shareApi, so this relies on initShareApi having created it after
        // loading the library.
        boolean isInstalledWeiBo = shareApi.isWeiboAppInstalled();
        boolean isWeiBoAppSupportAPI = shareApi.isWeiboAppSupportAPI();
        Logger.info(LOG_TAG, "[checkWeiBoClientSupport]: isInstalledWeiBo:" + isInstalledWeiBo
                + ",isWeiBoAppSupportAPI：" + isWeiBoAppSupportAPI);
        return isInstalledWeiBo && isWeiBoAppSupportAPI;
    }

    IWeiboShareAPI initShareApi(Context context) {
        try {
            // The native core must load before the share API is created. Catching Error also
            // covers UnsatisfiedLinkError, which leaves the helper disabled instead of crashing.
            System.loadLibrary("weibosdkcore");
            this.soLoaded = true;
            Logger.info(LOG_TAG, "[getWeiBoShareApi]: mSoLoadedSuc:" + this.soLoaded);
        } catch (Error e) {
            Logger.exception(LOG_TAG, "[getWeiBoShareApi]: e:", e);
        }
        // When loading fails, this returns null and soLoaded stays false, so the other methods
        // remain no-ops.
        if (!this.soLoaded) {
            return null;
        }
        // Built with the application context rather than the caller's, together with the
        // configured app key.
        this.shareApi = WeiboShareSDK.createWeiboAPI(context.getApplicationContext(), getAppKey(context), false);
        this.shareApi.registerApp(); // 将应用注册到微博客户端
        return this.shareApi;
    }

    @NotNull
    private String getAppKey(Context context) {
        // The key is read from ShareConfig in the modular context on each call and is not cached.
        final ShareConfig config = ContextUtilKt.modularContext(context).getConfig(ShareConfig.class);
        return config.getWeiboAppKey();
    }

    void shareToWeibo(Activity context, TextObject text, ImageObject image, BaseMediaObject... mediaObject) {
        if (!soLoaded) {
            return;
        }
        logShareInfo(text, image);

        // If the client is missing or does not support the SDK, nothing is sent and only an error
        // is logged.
        boolean supportAPI = this.shareApi.isWeiboAppSupportAPI();
        if (supportAPI) {
            int supportApi = this.shareApi.getWeiboAppSupportAPI();
            Logger.info(LOG_TAG, "[shareToWeiBo]: supportApi >= 10351 : " + (supportApi >= WeiboConstants.SUPPORT_API_VERSION));
            BaseRequest request;
            // Clients at API level 10351 or higher get a multi-message request carrying text,
            // image and one extra media object. Older clients get a single-object request: text,
            // image and extras are pooled, and exactly one may be non-null. For example, at level
            // 10350 with both text and image set, filterMediaObject counts two objects and throws.
            if (supportApi >= WeiboConstants.SUPPORT_API_VERSION) {
                // Here filterMediaObject sees only the extra media objects. One is allowed, and
                // none leaves mediaObject null.
                request = buildMultiMessageRequest(text, image, filterMediaObject(mediaObject));
            } else {
                request = buildMessageRequest(filterMediaObject(buildMediaObjects(text, image, mediaObject)));
            }
            // The result activity is started before the request is handed to the Weibo client.
            context.startActivity(new Intent(context, SDKShareResultActivity.class));
            // A false return from sendRequest becomes an unchecked exception that wraps
            // WeiboNotInstalledException.
            if (!this.shareApi.sendRequest(context, request)) {
                throw new RuntimeException(new WeiboNotInstalledException("请先安装微博客户端"));
            }
        } else {
            Logger.error(LOG_TAG, "[shareToWeiBo]: 微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本");
        }
    }

    void openWeiboProfile(final Activity activity, final String uid) {
        if (!soLoaded) {
            return;
        }
        Logger.info(LOG_TAG, "[invokeWeiBo]: uid:" + uid);
        // Only logs the uid and passes it on as given, without any check.
        WeiboProfileLauncher.open(activity, uid);
    }

    /**
     * Receives the outcome that dispatchShareResponse maps from the client's errCode.
     */
    interface ShareListener {
        void onSuccess();

        void onError(Throwable reason);

        void onCancel();
    }

    /**
     * onSuccess receives the parsed, session-valid token. onFailure means the parsed token failed
     * the session check, onError passes on SDK exceptions, and onCancel means the user cancelled.
     */
    interface AuthCallback {
        void onSuccess(Oauth2AccessToken accessToken);

        void onFailure();

        void onError(WeiboException reason);

        void onCancel();
    }

    /**
     * Uses whatever token is held in memory, so readAccessToken or authorize should have set it.
     * The raw response string is passed to the callback without parsing.
     */
    void shortenUrls(final Context context, final String[] urls, final ResultCallback callback) {
        if (!soLoaded) {
            return;
        }

        final ShortUrlApi api = new ShortUrlApi(context, getAppKey(context), accessToken);
        api.shorten(urls, new RequestListener() {
            @Override
            public void onComplete(String response) {
                Logger.info(LOG_TAG, "[onComplete]: shorten");
                callback.onSuccess(response);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.error(LOG_TAG, "[onWeiboException]: shorten");
                callback.onFailure(e);
            }
        });
    }

    /**
     * Revokes using the in-memory token but does not clear accessToken; call logout for that.
     */
    void logoutRemote(Context context, final ResultCallback callback) {
        if (!soLoaded) {
            return;
        }

        final RevokeTokenApi api = new RevokeTokenApi(context, getAppKey(context), accessToken);
        api.revoke(new RequestListener() {

            @Override
            public void onComplete(String response) {
                Logger.info(LOG_TAG, "[onComplete]: LogoutAPI");
                callback.onSuccess(response);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.error(LOG_TAG, "[onWeiboException]: LogoutAPI");
                callback.onFailure(e);
            }
        });
    }

    /**
     * Precondition: accessToken must be set and hold a numeric uid. A null token or a non-numeric
     * uid throws here, before any request is sent.
     */
    void fetchUserInfo(Context context, final ResultCallback callback) {
        if (!soLoaded) {
            return;
        }

        final UsersApi api = new UsersApi(context, getAppKey(context), accessToken);
        api.showUser(Long.parseLong(accessToken.getUid()), new RequestListener() {

            @Override
            public void onComplete(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Order is text, then image, then the extras. Null entries are kept here and skipped later by
     * filterMediaObject.
     */
    private BaseMediaObject[] buildMediaObjects(TextObject text, ImageObject image, BaseMediaObject[] mediaObject) {
        List<BaseMediaObject> mediaObjects = new ArrayList<>();
        mediaObjects.add(text);
        mediaObjects.add(image);
        Collections.addAll(mediaObjects, mediaObject);

        return mediaObjects.toArray(new BaseMediaObject[0]);
    }

    /**
     * 创建{@link SendMultiMessageToWeiboRequest}类型的微博分享消息。
     *
     * @return SendMultiMessageToWeiboRequest 微博的分享消息对象
     */
    private SendMultiMessageToWeiboRequest buildMultiMessageRequest(TextObject textObject,
                                                                    ImageObject imageObject,
                                                                    BaseMediaObject mediaObject) {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;
        weiboMessage.mediaObject = mediaObject;
        // Validation runs before the request is built, and a failed checkArgs throws instead of
        // returning.
        checkMultiMessage(weiboMessage);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        return request;
    }

    /**
     * The single object passed in, of any media type, becomes the message's only content.
     */
    private SendMessageToWeiboRequest buildMessageRequest(BaseMediaObject textObject) {

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = textObject;
        // Same rule as the multi-message path: if the SDK argument check fails, a RuntimeException
        // is thrown.
        checkMessage(weiboMessage);

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        return request;
    }

    private void checkMultiMessage(WeiboMultiMessage weiboMessage) {
        // Failing the SDK's own argument check throws through throwError rather than returning a
        // flag.
        if (!weiboMessage.checkArgs()) {
            throwError("WeiboMultiMessage checkArgs failed , debug check please",
                    "WeiboMultiMessage checkArgs failed will miss something");
        }
    }

    private void checkMessage(WeiboMessage weiboMessage) {
        if (!weiboMessage.checkArgs()) {
            throwError("WeiboMessage checkArgs failed , debug check please",
                    "WeiboMessage checkArgs failed will miss something");
        }
    }

    /**
     * Counts the non-null arguments and keeps the last one seen. Exactly one is logged and
     * returned, none logs an error and returns null, and more than one throws. For example, (null,
     * img, null) returns img, while (txt, img) throws.
     */
    private BaseMediaObject filterMediaObject(BaseMediaObject... mediaObject) {
        BaseMediaObject mediaObj = null;
        int count = 0;

        for (BaseMediaObject obj : mediaObject) {
            if (obj != null) {
                ++count;
                // 当有数据输入，默认选择最后一个
                mediaObj = obj;
            }
        }

        if (count > 1) {
            throwError("can not set more than 1 BaseMediaObject", "[filterMediaObj]: more than 1 BaseMediaObject , choice the last");
        } else if (count == 0) {
            Logger.error(LOG_TAG, "[filterMediaObj]: count == 0 return null");
        } else {
            logMediaObject(mediaObj);
        }

        return mediaObj;
    }

    private void logMediaObject(BaseMediaObject obj) {
        if (obj == null) {
            return;
        }
        Logger.info(LOG_TAG, "[logMediaObj]: this mediaObj Type : " + obj.getObjType());
    }

    /**
     * Joins both strings into one message; for example, throwError("a", "b") throws
     * RuntimeException("a.release: b").
     */
    private void throwError(String message, String logMsg) {
        throw new RuntimeException(message + ".release: " + logMsg);
    }

    private void logShareInfo(TextObject text, ImageObject image) {
        // A null text or image logs "default", and a missing image or missing image data logs a
        // length of -1.
        Logger.info(LOG_TAG, "[logInfo]: text:" + (text != null ? text.text : "default") +
                ",imagePath:" + (image != null ? image.imagePath : "default") +
                ",length:" + (image != null && image.imageData != null ? image.imageData.length : -1));
    }
    private static class InstanceHolder {
        private static final WeiboShareHelper INSTANCE = new WeiboShareHelper();
    }


    /**
     * Receives the raw response string on success, or the SDK exception on failure.
     */
    interface ResultCallback {
        void onSuccess(final String response);

        void onFailure(final Exception exception);
    }
    /**
     * Inner, non-static class so that onComplete can assign the outer helper's accessToken
     * directly.
     */
    private class AuthListener implements WeiboAuthListener {

        private Context context;
        private AuthCallback callback;

        AuthListener(Context context, AuthCallback callback) {
            this.context = context;
            this.callback = callback;
        }


        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a session-valid token is saved and passed to the callback. Otherwise the
            // failure is logged with any returned code, and onFailure is called with no details.
            if (accessToken.isSessionValid()) {
                showTokenMessage();
                // Persisting through WeiboTokenStore is what lets readAccessToken restore the
                // token later.
                WeiboTokenStore.saveToken(context, accessToken);
                Logger.info(LOG_TAG, "[onComplete]: auth success");
                callback.onSuccess(accessToken);
            } else {
                String code = values.getString("code");
                String message = context.getResources().getString(R.string.weibosdk_demo_toast_auth_failed);
                // The code is appended only when present, and only to the logged message.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Logger.error(LOG_TAG, "[onComplete]: failed :" + message);
                callback.onFailure();
            }
        }

        @Override
        public void onCancel() {
            Logger.error(LOG_TAG, "[onCancel]: cancelAuth ");
            callback.onCancel();
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            Logger.error(LOG_TAG, "[onWeiboException]: Auth exception:" + e.getMessage());
            callback.onError(e);
        }

        private void showTokenMessage() {
            // Formats the expiry time, in epoch milliseconds, using the device's default locale
            // and time zone, for logging only.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new java.util.Date(accessToken.getExpiresTime()));
            String format = context.getResources().getString(R.string.weibosdk_demo_token_to_string_format_1);
            // The resource format string receives the token first and the formatted date second.
            String tokenInfo = String.format(format, accessToken.getToken(), date);
            Logger.info(LOG_TAG, "[showTokenMsg] tokenInfo:" + tokenInfo);
        }
    }
}
