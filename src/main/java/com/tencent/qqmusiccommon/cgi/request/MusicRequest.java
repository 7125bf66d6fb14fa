/*
 * Static entry points for creating and sending CGI requests. The createModuleArgs helpers build
 * ModuleRequestArgs, optionally with one item. execute runs a RequestArgs through a fixed
 * sequence: it checks the request's interceptors and either reports the error code to the listener
 * at once, or registers each item's listener, hands over per-type code processors and passes the
 * request to NetworkCodeChecker. createNormalRequest and sendNormalCall cover requests built from
 * a bare URL.
 */
package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.business.musicdownload.protocol.OnResponseListener;
import com.tencent.qqmusic.module.common.util.MapUtils;
import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.appconfig.CgiConfig;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRegisterListener;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.RequestOptions;
import com.lordaren.cyclone.CycloneLog;

import java.util.Iterator;
import java.util.Map;

public final class MusicRequest {
    private static final String TAG = "MusicRequest";

    public static RequestArgs createRequest(Cgi cgi) {
        return new RequestArgs(cgi);
    }

    public static ModuleRequestArgs createModuleArgs() {
        return ModuleRequestArgs.create();
    }

    public static ModuleRequestArgs createModuleArgsFor(@NonNull String defaultModule) {
        return ModuleRequestArgs.createForModule(defaultModule);
    }

    @NonNull
    public static ModuleRequestArgs createModuleArgs(@NonNull String module, @NonNull String method, @NonNull JsonRequest param) {
        // The module is set on the item before addItem, so the args' default module, which is null
        // here, is not applied.
        return ModuleRequestArgs.create().addItem(ModuleRequestItem.ofMethod(method).setModule(module).setParam(param));
    }

    public static ModuleRequestArgs createModuleArgs(@NonNull String module, @NonNull String method) {
        return ModuleRequestArgs.create().addItem(ModuleRequestItem.ofMethod(method).setModule(module));
    }

    public static int executeWithListener(RequestArgs req, ModuleRespItemListener listener) {
        // Only the item that MapUtils.valueAt returns for index 0 gets the listener; any other
        // item keeps its own.
        ModuleRequestItem item = MapUtils.valueAt(req.moduleArgs.getItems(), 0);
        if (item != null) {
            item.setListener(listener);
        }
        return execute(req);
    }

    public static int execute(RequestArgs requestArgs) {
        // The new ModuleRegisterListener makes registerListeners run, so each item's listener is
        // registered with it.
        return execute(requestArgs, new ModuleRegisterListener());
    }

    public static int execute(RequestArgs requestArgs, OnResultListener resultListener) {
        // Registration and code processors are set up only for requests that pass validation. On
        // failure the listener has already received the error, and 0 is returned instead of
        // NetworkCodeChecker's result.
        int errorCode = validate(requestArgs);
        if (errorCode != 0) {
            reportError(requestArgs, resultListener, errorCode);
            return 0;
        }
        registerListeners(requestArgs, resultListener);
        setCodeProcessors(requestArgs, resultListener);
        return NetworkCodeChecker.check(requestArgs, resultListener);
    }

    // Returns the error code of the first option that rejects the request, or 0.
    private static int validate(RequestArgs requestArgs) {
        // Walks the interceptors in order and stops at the first option whose isCacheable is
        // false, returning that option's getCacheMaxAge as the code.
        Iterator it = requestArgs.interceptors.iterator();
        while (it.hasNext()) {
            RequestOptions opt = (RequestOptions) it.next();
            if (!opt.isCacheable()) {
                return opt.getCacheMaxAge();
            }
        }
        return 0;
    }

    /**
     * Each item's listener is given its map key before it is registered, so for addItemAt items
     * the key includes the index, for example "m.f2". Result listeners of other types skip this
     * step.
     */
    private static void registerListeners(RequestArgs requestArgs, OnResultListener resultListener) {
        if (resultListener instanceof ModuleRegisterListener) {
            ModuleRegisterListener registerListener = (ModuleRegisterListener) resultListener;
            for (Map.Entry<String, ModuleRequestItem> entry : requestArgs.moduleArgs.getItems().entrySet()) {
                ModuleRespItemListener listener = entry.getValue().listener;
                listener.setKey(entry.getKey());
                registerListener.register(listener);
            }
        }
    }

    /**
     * Copies the request's per-type listeners into an OnResponseListener's codeProcessors. Nothing
     * happens if either check fails.
     */
    private static void setCodeProcessors(RequestArgs requestArgs, OnResultListener resultListener) {
        if (requestArgs.listenersByType != null && (resultListener instanceof OnResponseListener)) {
            ((OnResponseListener) resultListener).codeProcessors = requestArgs.listenersByType;
        }
    }

    /**
     * Delivers the validation code as a CommonResponse built from the request's id and bundle.
     * Exceptions from building or delivering it are logged, not rethrown, so execute still returns
     * 0.
     */
    private static void reportError(RequestArgs requestArgs, OnResultListener resultListener, int errorCode) {
        if (resultListener != null) {
            try {
                resultListener.onResult(new CommonResponse(requestArgs.requestId, -1, errorCode, "handleErrorCode", requestArgs.bundle));
            } catch (Exception e) {
                CycloneLog.error(TAG, "[handleErrorCode] ", e);
            }
        }
    }

    public static RequestArgs createNormalRequest(@NonNull Cgi cgi) {
        return new RequestArgs(300, cgi);
    }

    public static void sendNormalCall(String url) {
        // Only URLs that CgiConfig.isHttpUrl accepts are sent, at priority 0, and their response
        // is only logged. Other URLs are logged and dropped.
        if (CgiConfig.isHttpUrl(url)) {
            createNormalRequest(url).setPriority(0).send(new OnResultListener.Stub() {
                @Override
                public void onResult(final CommonResponse commonResponse) {
                    CycloneLog.info(MusicRequest.TAG, "[normalGet] response is " + commonResponse + ", url is " + url);
                }
            });
        } else {
            CycloneLog.info(TAG, "[sendNormalHttpCall] url illegal");
        }
    }

    public static RequestArgs createNormalRequest(@NonNull String url) {
        CycloneLog.info(TAG, "[normal] url:" + url);
        // Wraps the URL in a Cgi with setEnabled(false) and builds the request through the Cgi
        // overload.
        return createNormalRequest(new Cgi(url).setEnabled(false));
    }
}
