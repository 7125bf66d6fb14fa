// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): plays WeChat's part for this app's
// sign-in and share code, written from the app's callers only.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Makes the API. WeChat's part is played here: a request is answered as WeChat would, by starting
 * the app's wxapi.WXEntryActivity with the answer; the entry activity hands it on through
 * handleIntent. A share is sent when its message is complete; a sign-in is granted with a code
 * made from the request.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored in this stub; the real SDK uses it to check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static final class Api implements IWXAPI {
        private static final int SUPPORT_API = 0x27000D00;
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, while the real SDK checks whether WeChat is installed.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // A fixed value in this stub; the real SDK reads the installed WeChat's supported API
            // level.
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = ((SendAuth.Req) req).state;
                auth.code = Integer.toHexString((appId + ":" + auth.state + ":" + req.transaction).hashCode());
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Resp share = new SendMessageToWX.Resp();
                boolean ok = ((SendMessageToWX.Req) req).checkArgs();
                share.errCode = ok ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED;
                share.errStr = ok ? null : "message incomplete";
                resp = share;
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            resp.openId = req.openId;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            // Nothing is sent to WeChat in this stub, unlike the real SDK.
            return resp != null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean openWXApp() {
            // Starts nothing, unlike the real SDK, which launches WeChat.
            return true;
        }
    }
}
