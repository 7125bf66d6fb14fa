/*
 * Response listener that works on the ModuleResp already attached to a CommonResponse. onGetData
 * copies the response extras onto it and rejects a missing response or a non-zero top-level code
 * through deliverError. It passes each item's code to processCode, and only then calls onSuccess
 * with the whole ModuleResp.
 */
package com.tencent.qqmusiccommon.cgi.response.listener;

import com.tencent.qqmusic.business.musicdownload.protocol.OnResponseListener;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.lordaren.cyclone.CycloneLog;

import java.util.Map;

/**
 * ModuleResp返回包的监听类
 */
@SuppressWarnings("unused")
public abstract class ModuleRespListener extends OnResponseListener {

    protected abstract void onSuccess(ModuleResp resp);

    /**
     * Final and empty, so subclasses receive results only through onSuccess(ModuleResp).
     */
    @Override
    protected final void onSuccess(byte[] given) {
    }

    @Override
    protected void onGetData(CommonResponse commonResponse) {
        ModuleResp resp = commonResponse.moduleResp;
        if (resp == null) {
            deliverError(commonResponse, 1200001);
            return;
        }
        resp.extras = commonResponse.getExtra();
        if (resp.code != 0) {
            deliverError(commonResponse, resp.code);
            return;
        }
        for (Map.Entry<String, ModuleResp.ModuleItem> entry : resp.getItems().entrySet()) {
            // A true result from processCode for any item ends handling here, without onSuccess;
            // items are visited in map order, which is unspecified.
            if (processCode(entry.getValue().code)) {
                return;
            }
        }
        onSuccess(resp);
    }

    public static abstract class ModuleRespGetListener extends ModuleRespListener {

        private static final String TAG = "ModuleRespListener";

        @Override
        protected void onError(int errorCode) {
            CycloneLog.info(TAG, "[onError] errorCode " + errorCode);
        }
    }
}
