/*
 * Connects the device's vendor push channel to the app. setupLogging routes the push library's log
 * output into the app Logger and then initializes PushManager. registerToken stores a vendor token
 * under a numeric channel code. bindTokenToWns reads back the token for the detected device and
 * hands it, together with the user's uin, to a WnsAdapter. Tokens pass between these methods only
 * through PushPrefrence, so a token must be stored before binding can send it.
 */
package com.tencent.qqmusicbaby.push;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.PushManager;
import com.tencent.component.thirdpartypush.util.ModelHelper;
import com.tencent.component.thirdpartypush.vivo.VivoPushManager;
import com.tencent.qqmusic.framework.MusicContext;
import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusic.adapter.ActionDispatcher;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.lordaren.cyclone.builder.adapter.WnsAdapter;

/**
 * 第三方推送工具类
 */

public class ThirdPartyPushBinder {
    public static final String TAG = "ThirdPartyPushBindManager";

    public static void setupLogging() {
        // The logger is installed before PushManager.init runs below, so output during that init
        // can already be routed through it.
        PushGlobal.init(MusicContext.get(), new PushGlobal.Logger() {
            @Override
            public void print(int level, String tag, String msg, Throwable tr) {
                // Each known level maps to the matching Logger call with a "TPush: " tag prefix.
                // Any other level value is dropped.
                switch (level) {
                    case PushGlobal.LEVEL_VERBOSE:
                        Logger.v("TPush: " + tag, msg, tr);
                        break;
                    case PushGlobal.LEVEL_DEBUG:
                        Logger.d("TPush: " + tag, msg, tr);
                        break;
                    case PushGlobal.LEVEL_INFO:
                        Logger.i("TPush: " + tag, msg, tr);
                        break;
                    case PushGlobal.LEVEL_WARN:
                        Logger.w("TPush: " + tag, msg, tr);
                        break;
                    case PushGlobal.LEVEL_ERROR:
                        Logger.e("TPush: " + tag, msg, tr);
                        break;
                    default:
                        break;
                }
            }
        });
        PushManager.init();
    }

    public static void bindTokenToWns() {
        Logger.d(TAG, "bindTokenToWns start!");
        String token = "";
        // The device checks run in this order and the first match wins, so a device that passes
        // more than one check uses the earlier token. If none match, the token stays empty.
        if (ModelHelper.isEmuiOver3()) {
            token = PushPrefrence.getHwPushId();
        } else if (ModelHelper.isXiaomiDevice()) {
            token = PushPrefrence.getMiPushId();
        } else if (ModelHelper.isColorOsSupported()) {
            token = PushPrefrence.getOppoPushId();
        } else if (VivoPushManager.isSupported()) {
            token = PushPrefrence.getVivoPushId();
        }
        // A uin of 0 means no user is signed in, and then nothing is registered. The token is
        // copied to a final local so the anonymous action can read it.
        if (NetworkCodeChecker.getUin() != 0L) {
            Logger.d(TAG, "bindTokenToWns registerPushToken id: " + token);
            final String pushToken = token;
            ActionDispatcher.dispatch(new Action1<WnsAdapter>() {
                @Override
                public void call(WnsAdapter wnsAdapter) {
                    // the token is registered for the signed-in user, bound to the long connection
                    wnsAdapter.bindUid(String.valueOf(NetworkCodeChecker.getUin()));
                    wnsAdapter.registerPushToken(pushToken);
                }
            });
        }
    }

    /**
     * Type codes are single bits (1, 2, 4, 8), and each selects one stored token slot. Any other
     * value, including a combination such as 3, is ignored.
     */
    public static void registerToken(String token, int type) {
        switch (type) {
            case 1:
                PushPrefrence.setHwPushId(token);
                break;
            case 2:
                PushPrefrence.setMiPushId(token);
                break;
            case 4:
                PushPrefrence.setOppoPushId(token);
                break;
            case 8:
                PushPrefrence.setVivoPushId(token);
                break;
            default:
                break;
        }
    }
}
