package com.tencent.qqmusiccommon.cgi.response.listener;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listener MusicRequest.execute sends a module request with: each item's own listener is
 * registered here and gets its item of the response, or the request's error.
 */
public class ModuleRegisterListener extends ModuleRespListener {

    private final List<ModuleRespItemListener> listeners = new CopyOnWriteArrayList<>();

    public void register(ModuleRespItemListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onSuccess(ModuleResp resp) {
        for (ModuleRespItemListener listener : listeners) {
            listener.parseResponse(resp);
        }
    }

    @Override
    protected void onError(int errorCode) {
        for (ModuleRespItemListener listener : listeners) {
            listener.onError(errorCode);
        }
    }
}
