/*
 * Wraps the Weibo SDK helper behind one app-wide instance so callers can check client support,
 * authorize, share text, images, music and web pages, shorten links, log out, read user info and
 * open a profile. Each public call first goes through WeiboShareHelper, and results come back
 * through the small callback interfaces declared at the bottom. Share methods run
 * checkPreparedShare, which stores the caller's ShareResultCallback in pendingCallback. The final
 * share outcome is delivered only when the host later passes the returned Intent to handleIntent.
 * Calls that need a token read the stored token from the helper, and shortening authorizes first
 * when that token is invalid.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import com.tencent.blackkey.utils.image.BitmapUtils;
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api.ShortUrlResponse;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.blackkey.component.logging.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class WeiboShareManager {
    public static final String EMPTY_STRING_1 = "";
    public static final String SPACE = " ";
    public static final String EMPTY_STRING_2 = "";
    public static final String EMPTY_STRING_3 = "";
    public static final String EMPTY_STRING_4 = "";
    public static final String EMPTY_STRING_5 = "";
    private static final String EMPTY_STRING_6 = "";
    /**
     * Helper taken once in the constructor; every method except onActivityResult and
     * handleIntent's adapter setup goes through this reference.
     */
    private WeiboShareHelper shareApi;
    /**
     * Callback of the most recently prepared share, shared between checkPreparedShare, which
     * writes it, and handleIntent, which reads it; a newer share replaces an older one before its
     * result arrives.
     */
    private ShareResultCallback pendingCallback;

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private WeiboShareManager() {
        shareApi = WeiboShareHelper.getInstance();
    }

    /**
     * Forwards activity results to the helper's SSO handling, letting an authorization begun in
     * authorize report back through its AuthCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeiboShareHelper.getInstance().onSsoActivityResult(requestCode, resultCode, data);
    }

    /**
     * The holder class is loaded on the first call here, so the instance is created lazily and
     * only once.
     */
    public static WeiboShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Not a pure query: it registers the app with the helper before asking whether the Weibo
     * client is available, so callers get registration as a side effect.
     */
    public boolean isSupported(Context context) {
        registerApp(context);
        return shareApi.isWeiboClientAvailable();
    }

    private void registerApp(Context context) {
        shareApi.initShareApi(context);
    }

    /**
     * Registers, then initialises again and launches the client on the object initShareApi
     * returns.
     */
    public void launchClient(Activity activity) {
        registerApp(activity);
        shareApi.initShareApi(activity).launchWeibo(activity);
    }

    /**
     * Adapts the helper's four auth outcomes onto AuthListener; an unavailable client is reported
     * through onException rather than onAuthFail, and no authorization is started then.
     */
    public void authorize(final Activity activity, final AuthListener listener) {
        if (!isSupported(activity)) {
            Logger.e(
                "",
                "[authorize]: can not support"
            );
            listener.onException(new WeiboException("checkWeiBoClientSupport failed"));
            return;
        }
        shareApi.authorize(activity, new WeiboShareHelper.AuthCallback() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                Logger.i(
                    "",
                    ""
                );
                listener.onSuccess(token);
            }

            @Override
            public void onFailure() {
                Logger.e(
                    "",
                    "[onAuthFail]: "
                );
                listener.onAuthFail();
            }

            @Override
            public void onCancel() {
                Logger.i(
                    "",
                    "[onCancel]: "
                );
                listener.onCancel();
            }

            @Override
            public void onError(WeiboException e) {
                Logger.e(
                    "",
                    "" + e
                );
                listener.onException(e);
            }
        });
    }

    /**
     * Shares text plus an optional image, inserting a shortened link when a url is given. With
     * shareText "Hi", extraText "!" and url "u", a successful shortening to "s" shares "Hi s!", a
     * failure shares "Hi u!", and an empty url shares "Hi !".
     */
    public void shareTextWithUrl(
            final Activity activity,
            final String shareText,
            final String extraText,
            final String url,
            final Bitmap bitmap,
            @NonNull final ShareResultCallback callback
    ) {
        // On failure checkPreparedShare has already reported onPrepareFailed, so nothing else is
        // sent to the callback here.
        if (!checkPreparedShare(activity, callback)) return;

        if (TextUtils.isEmpty(url)) {
            shareTextAndImage(activity, shareText + SPACE + extraText, bitmap);
            return;
        }
        // May trigger authorization first when no valid token is stored, so the share can happen
        // well after this method returns.
        requestShortenUrl(
                activity,
                toUrlArray(url),
                new ShortUrlCallback() {
                    @Override
                    public void onSuccess(HashMap<String, String> shortenUrlMap) {
                        // parseShortenUrlMap keys entries by the long url, so the original url is
                        // the lookup key; a url the service did not return gives null here.
                        String shortUrl = shortenUrlMap.get(url);
                        Logger.i(
                            "",
                            "[onCompleted]: shortUrl:" + shortUrl
                        );
                        shareTextAndImage(activity, shareText + SPACE + shortUrl + extraText, bitmap);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger.e(
                            "",
                            " requestShortenUrlOnOpenAPI [onException]: e:" + e
                        );
                        // Any shortening or authorization failure still shares, using the full url
                        // in place of the short one.
                        shareTextAndImage(activity, shareText + SPACE + url + extraText, bitmap);
                    }
                }
        );
    }

    /**
     * The shortening API takes an array, so the single url is wrapped as a one-element array.
     */
    @NonNull
    private String[] toUrlArray(String url) {
        String[] urls = new String[] { url };
        Logger.i(
            "",
            "[generateUrlArray]: url:" + url
        );
        return urls;
    }

    /**
     * Plain text-and-image share; no size reduction is applied to the bitmap here, unlike
     * shareMusic and shareWebPage.
     */
    private void shareTextAndImage(Activity activity, String text, Bitmap bitmap) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        shareApi.shareToWeibo(activity, textObject, imageObject);
    }

    /**
     * Builds a music card with a thumbnail shrunk toward the 30000-byte limit, then hands text and
     * card to the helper without an image object.
     */
    public void shareMusic(
            @NonNull final Activity activity,
            @NonNull final WeiboShareData shareContent,
            @NonNull final ShareResultCallback callback
    ) {
        if (!checkPreparedShare(activity, callback)) {
            return;
        }
        try {
            Bitmap thumb = shareContent.getBitmap();
            long bitMapSize = BitmapUtils.getBitmapSize(thumb);
            // Only bitmaps at or above the limit are compressed; a 25000-byte thumb is passed as
            // is, a 40000-byte one is compressed toward 30000.
            if (bitMapSize >= 30000) {
                thumb = BitmapUtils.compressBitmap(thumb, 30000, 100);
            }

            TextObject textObject = new TextObject();
            textObject.text = shareContent.getText();

            MusicObject musicObject = new MusicObject();
            // A fresh GUID per share gives each card its own identify value.
            musicObject.identify = Utility.generateGUID();
            musicObject.title = shareContent.getTitle();
            musicObject.description = shareContent.getDescription();

            // 设置缩略图。注意：最终压缩过的缩略图大小不得超过 30kb。
            musicObject.setThumbImage(thumb);
            musicObject.actionUrl = shareContent.getActionUrl();
            musicObject.dataUrl = shareContent.getDataUrl();
            // Duration is fixed at 10 regardless of the shared content.
            musicObject.duration = 10;

            shareApi.shareToWeibo(activity, textObject, null, musicObject);
        } catch (Throwable ex) {
            // Only failures thrown while building or sending are reported here; success or cancel
            // arrives later through handleIntent and pendingCallback.
            callback.onShareFailed(ex);
        }
    }

    /**
     * Shares a web card whose large image and thumbnail both come from the same preset bitmap,
     * each reduced to its own limit.
     */
    public void shareWebPage(
            @NonNull Activity activity,
            @NonNull WeiboShareData shareContent,
            @NonNull ShareResultCallback callback
    ) {
        if (!checkPreparedShare(activity, callback)) {
            Logger.e(
                "",
                "[shareWebPage]: fail check prepared"
            );
            return;
        }
        try {
            Bitmap presetBitmap = shareContent.getBitmap();

            // The size is measured once on the original and reused for both thresholds below.
            long bitMapSize = BitmapUtils.getBitmapSize(presetBitmap);
            Bitmap shareBitmap = presetBitmap;
            // For a 500000-byte bitmap the shared image stays untouched while the thumbnail is
            // still compressed toward 30000; a 900000-byte bitmap is compressed for both.
            if (bitMapSize >= 838861) { // 800K limit ,
                shareBitmap = BitmapUtils.compressBitmap(presetBitmap, 838861, 100);
            }

            // The thumbnail is derived from the original bitmap, not from the already compressed
            // shareBitmap.
            Bitmap thumb = presetBitmap;
            if (bitMapSize >= 30000) {
                thumb = BitmapUtils.compressBitmap(presetBitmap, 30000, 100);
            }

            TextObject textObject = new TextObject();
            textObject.text = shareContent.getText();

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(shareBitmap);

            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = shareContent.getTitle();
            webpageObject.description = shareContent.getDescription();
            webpageObject.setThumbImage(thumb);     // 设置缩略图。注意：最终压缩过的缩略图大小不得超过 30kb。
            webpageObject.actionUrl = shareContent.getActionUrl();
            shareApi.shareToWeibo(activity, textObject, imageObject, webpageObject);
        } catch (Throwable ex) {
            // As in shareMusic, only build or send failures reach the callback here.
            callback.onShareFailed(ex);
        }
    }

    /**
     * Guard used by every share method: the client must be available and the activity non-null,
     * otherwise onPrepareFailed fires and false is returned. The callback is stored only when both
     * checks pass, so a rejected share never replaces the pending callback.
     */
    private boolean checkPreparedShare(Activity activity, @NonNull ShareResultCallback callback) {
        // Runs before the null check, so isSupported, and the registration it performs, is called
        // with the activity even when that activity is null.
        if (!isSupported(activity)) {
            Logger.e(
                "",
                "[checkPreparedShare]: checkSupport fail"
            );
            callback.onPrepareFailed();
            return false;
        }
        if (activity == null) {
            Logger.e(
                "",
                "[checkPreparedShare]: activity == null"
            );
            callback.onPrepareFailed();
            return false;
        }
        pendingCallback = callback;
        return true;
    }

    /**
     * Validity of the token the helper reads from storage for this activity; no refresh is
     * attempted.
     */
    public boolean isTokenValid(Activity activity) {
        return shareApi.isTokenValid(shareApi.readAccessToken(activity));
    }

    /**
     * Calls the shortening API directly when a stored token is valid; otherwise authorizes first
     * and retries once on success. Auth failure, cancel and exceptions all become
     * ShortUrlCallback.onFailure, so the caller sees a single failure path.
     */
    private void requestShortenUrl(final Activity activity,
                                   final String[] urls,
                                   final ShortUrlCallback callback) {
        if (shareApi.isTokenValid(shareApi.readAccessToken(activity))) {
            Logger.i(
                "",
                "[requestShortenUrlOnOpenAPI]: local token valid , direct request"
            );

            requestShortenUrlOnOpenAPI(activity, urls, callback);
            return;
        }

        Logger.i(
            "",
            "[requestShortenUrlOnOpenAPI]: need authorize first"
        );

        authorize(activity, new AuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                requestShortenUrlOnOpenAPI(activity, urls, callback);
            }

            @Override
            public void onAuthFail() {
                callback.onFailure(new WeiboException("onAuthFail"));
            }

            @Override
            public void onCancel() {
                callback.onFailure(new WeiboException("onCancel"));
            }

            @Override
            public void onException(WeiboException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Turns the service's JSON into a long-to-short url map, returning null for empty input,
     * unparsable JSON, or a response without a urls list.
     */
    @Nullable
    private HashMap<String, String> parseShortenUrlMap(String data) {
        Logger.i(
            "",
            "[getShortenUrlHashMap]: json:" + data
        );
        if (TextUtils.isEmpty(data)) {
            Logger.e(
                "",
                "[getShortenUrlHashMap]: json is null return null map"
            );

            return null;
        }
        ShortUrlResponse shortUrlResponse;
        try {
            // Any Throwable from parsing is swallowed and logged, and the null return makes the
            // caller report "shortenUrlMap is null".
            shortUrlResponse = GsonHelper.fromJsonBytes(data.getBytes(), ShortUrlResponse.class);
        } catch (Throwable e) {
            Logger.e(
                "",
                "[onComplete]: e:" + e
            );

            return null;
        }

        if (shortUrlResponse != null && shortUrlResponse.getUrls() != null) {
            HashMap<String, String> mp = new HashMap<>();
            for (ShortUrlResponse.ShortUrlEntry entry : shortUrlResponse.getUrls()) {
                // Boolean.parseBoolean is true only for "true" in any case; any other result,
                // including null, maps the long url to itself, so a failed entry still yields a
                // usable link.
                if (Boolean.parseBoolean(entry.getResult())) {
                    mp.put(entry.getUrlLong(), entry.getUrlShort());
                } else {
                    mp.put(entry.getUrlLong(), entry.getUrlLong());
                }
            }
            return mp;
        }
        return null;
    }

    /**
     * Calls the helper's shortening endpoint; a null parse result is turned into a WeiboException,
     * so onSuccess always receives a non-null map.
     */
    private void requestShortenUrlOnOpenAPI(
            final Activity activity,
            final String[] urlLists,
            final ShortUrlCallback callback
    ) {
        shareApi.shortenUrls(activity, urlLists, new WeiboShareHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        // A null callback makes both outcomes silently ignored.
                        if (callback == null)
                            return;
                        HashMap<String, String> shortenUrlMap = parseShortenUrlMap(jsonResult);
                        if (shortenUrlMap == null) {
                            callback.onFailure(new WeiboException("shortenUrlMap is null"));
                            return;
                        }
                        callback.onSuccess(shortenUrlMap);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (callback == null)
                            return;
                        callback.onFailure(e);
                    }

                }
        );
    }

    /**
     * Logs out remotely only when a valid stored token exists; otherwise reports failure without
     * any request.
     */
    public void requestLogout(final Activity activity, final LogoutCallback callback) {
        if (!shareApi.isTokenValid(shareApi.readAccessToken(activity))) {
            Logger.i(
                "",
                "[requestLogoutOnOpenAPI]: invalidate not need to logout"
            );
            callback.onFailure(new WeiboException(" invalidate not need to logout"));
            return;
        }

        // The response is parsed as JSON; the local logout and token wipe happen only for an
        // accepted result.
        requestRaw(activity, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    Logger.e(
                        "",
                        "[onCompleted]: logout isEmpty(response)"
                    );
                    callback.onFailure(new WeiboException("logout empty response"));
                    return;
                }
                Logger.i(
                    "",
                    "requestLogoutOnOpenAPI [onCompleted]: response:" + response
                );
                try {
                    JSONObject resultObject = new JSONObject(response);
                    // No error field means success only if "result" is "true" in any case; an
                    // error field is still treated as success when error_code equals "21317", and
                    // both success paths clear local state the same way.
                    if (resultObject.isNull("error")) {
                        String result = resultObject.getString("result");
                        if ("true".equalsIgnoreCase(result)) {
                            shareApi.logout();
                            // The stored token and all other stored Weibo data are removed, so
                            // isTokenValid reports false afterwards.
                            WeiboTokenStore.clearToken(activity);
                            WeiboTokenStore.clearAll(activity);
                            callback.onSuccess();
                        } else {
                            callback.onFailure(new WeiboException("logout failed: " + response));
                        }
                    } else {
                        if (resultObject.getString("error_code").equals("21317")) {
                            shareApi.logout();
                            WeiboTokenStore.clearToken(activity);
                            WeiboTokenStore.clearAll(activity);
                            callback.onSuccess();
                        } else {
                            callback.onFailure(new WeiboException("logout failed: " + response));
                        }
                    }
                } catch (Exception ex) {
                    Logger.e(
                        "",
                        "[fetchUserInfo]: e:" + ex
                    );
                    callback.onFailure(ex);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        }
        );
    }

    /**
     * Forwards the helper's logoutRemote result unchanged, ignoring both outcomes when the
     * callback is null.
     */
    private void requestRaw(final Activity activity, final ResponseCallback callback) {
        shareApi.logoutRemote(activity, new WeiboShareHelper.ResultCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                if (callback == null)
                    return;
                callback.onResponse(jsonResult);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback == null)
                    return;
                callback.onFailure(e);
            }
        });
    }

    /**
     * Fetches user info only with a valid stored token; without one it fails at once with no
     * request.
     */
    public void requestUserInfo(Activity activity, UserInfoCallback callback) {
        if (!shareApi.isTokenValid(shareApi.readAccessToken(activity))) {
            Logger.i(
                "",
                "[requestLogoutOnOpenAPI]: invalidate not need to logout"
            );
            callback.onFailure(new WeiboException("requestUserInfo"));
            return;
        }
        requestWeiboInfo(activity,
                new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            Logger.e(
                                "",
                                "[onCompleted]:fetchUserInfo isEmpty(response)"
                            );

                            callback.onFailure(new WeiboException("requestUserInfo empty response"));
                            return;
                        }
                        Logger.i(
                            "",
                            "requestUserInfo response:" + response
                        );
                        // The raw response string is passed through unparsed; only an empty one is
                        // treated as failure.
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger.e(
                            "",
                            "[fetchUserInfo]: onException :" + e
                        );
                        callback.onFailure(e);
                    }
                }

        );
    }

    /**
     * Forwards the helper's fetchUserInfo result, ignoring both outcomes when the callback is
     * null.
     */
    private void requestWeiboInfo(final Activity activity, final ResponseCallback callback) {
        shareApi.fetchUserInfo(activity, new WeiboShareHelper.ResultCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                if (callback == null)
                    return;
                callback.onResponse(jsonResult);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback == null)
                    return;
                callback.onFailure(e);
            }
        });
    }

    /**
     * Always runs authorize, without consulting the stored token, and returns the uid of the token
     * that authorization yields; an unsupported client reaches the caller as onError.
     */
    public void requestUid(final Activity activity, final UidCallback callback) {
        authorize(activity, new AuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken accessToken) {
                callback.onUid(accessToken.getUid());
            }

            @Override
            public void onAuthFail() {
                callback.onFailure(new WeiboException("onAuthFail"));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onException(WeiboException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Opens the given uid's profile in the Weibo client. Availability is checked directly on the
     * helper without the registration isSupported performs. onReady fires before the profile is
     * opened, and neither failure case opens anything.
     */
    public void invokeWeiboClient(final Activity activity, String uid, final InvokeCallback callback) {
        if (!shareApi.isWeiboClientAvailable()) {
            Logger.e(
                "",
                "[invokeWeiBoClient]: not support"
            );
            callback.onUnsupported();
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            Logger.e(
                "",
                "[invokeWeiBoClient]: uid is empty"
            );
            callback.onEmptyUid();
            return;
        }

        callback.onReady();
        Logger.i(
            "",
            "[invokeWeiBoClient]: uid:" + uid
        );
        shareApi.openWeiboProfile(activity, uid);
    }

    /**
     * Must be given the Intent returned to the host after a share; the result goes to whichever
     * callback checkPreparedShare stored last. If no share was prepared, pendingCallback is null
     * and the adapter drops every outcome.
     */
    public void handleIntent(Intent intent) {
        shareApi.handleResponse(intent, new ShareCallbackAdapter(pendingCallback));
    }

    /**
     * Bridges the helper's ShareListener onto ShareResultCallback, with a null check in each
     * method because pendingCallback may be null despite the annotation.
     */
    private static class ShareCallbackAdapter implements WeiboShareHelper.ShareListener {
        private ShareResultCallback callback;

        ShareCallbackAdapter(@NonNull ShareResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            Logger.i(
                "",
                ""
            );
            if (callback == null)
                return;
            callback.onShareSuccess();
        }

        @Override
        public void onCancel() {
            Logger.i(
                "",
                "[onShareCancel]: "
            );

            if (callback == null)
                return;
            callback.onShareCancel();
        }

        @Override
        public void onError(Throwable ex) {
            Logger.e(
                "",
                "[onShareFailed]: "
            );
            if (callback == null)
                return;
            callback.onShareFailed(ex);
        }
    }

    /**
     * Internal result of url shortening; onSuccess always carries a non-null map keyed by long
     * url.
     */
    interface ShortUrlCallback {
        void onSuccess(HashMap<String, String> shortenUrlMap);

        void onFailure(Exception e);
    }

    /**
     * Internal wrapper for raw string responses from logout and user-info requests.
     */
    interface ResponseCallback {
        void onResponse(String jsonResult);

        void onFailure(Exception e);
    }

    /**
     * Auth outcome; onException also covers an unavailable Weibo client.
     */
    public interface AuthListener {
        void onSuccess(Oauth2AccessToken accessToken);

        void onAuthFail();

        void onCancel();

        void onException(WeiboException e);
    }

    /**
     * Receives the non-empty raw user-info response or a failure.
     */
    public interface UserInfoCallback {
        void onSuccess(String jsonResult);

        void onFailure(Exception e);
    }

    /**
     * onSuccess means the remote logout was accepted and local token data was cleared.
     */
    public interface LogoutCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * onFailure covers auth failure, onError covers exceptions, including an unavailable client.
     */
    public interface UidCallback {
        void onUid(String uid);

        void onFailure(Exception e);

        void onCancel();

        void onError(Exception e);
    }

    /**
     * Exactly one of these fires per invokeWeiboClient call.
     */
    public interface InvokeCallback {
        void onUnsupported();

        void onEmptyUid();

        void onReady();
    }

    /**
     * onPrepareFailed comes from checkPreparedShare, onShareFailed from build errors or the
     * returned Intent, success and cancel only from handleIntent.
     */
    public interface ShareResultCallback {
        void onShareSuccess();

        void onShareFailed(Throwable ex);

        void onShareCancel();

        void onPrepareFailed();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final WeiboShareManager INSTANCE = new WeiboShareManager();
    }
}
