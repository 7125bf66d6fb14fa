// Stand-in for the QQ open SDK (com.tencent.tauth): plays QQ's part for this app's share code,
// written from the app's callers only.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ's share entry. QQ's part is played here: a share whose bundle names a title and a target url
 * is sent and answered {"ret":0}, any other is refused; the answer comes through the listener on
 * the main thread, as QQ's result would.
 */
public class Tencent {

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    private void answer(Bundle params, IUiListener listener) {
        final boolean complete = params != null
                && !TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TITLE))
                && !TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TARGET_URL));
        MAIN.post(() -> {
            if (!complete) {
                listener.onError(new UiError(-6, "share params incomplete", "title and targetUrl are needed"));
                return;
            }
            try {
                listener.onComplete(new JSONObject().put("ret", 0).put("appid", appId));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
    }

    /** Hands a result from QQ's screen (an activity result) to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        try {
            listener.onComplete(response == null ? new JSONObject().put("ret", 0) : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}
