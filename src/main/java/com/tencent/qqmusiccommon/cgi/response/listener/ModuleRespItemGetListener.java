/*
 * Item listener whose onError only logs the code, so subclasses need to implement only
 * onItemSuccess. The item class comes either from the constructor argument or from
 * GenericTypeUtil.
 */
package com.tencent.qqmusiccommon.cgi.response.listener;

import com.lordaren.cyclone.CycloneLog;

/**
 * ModuleResp中单个item的监听类
 */
public abstract class ModuleRespItemGetListener<K> extends ModuleRespItemListener<K> {

    private static final String TAG = "ModuleRespItemGetListener";

    public ModuleRespItemGetListener() {
        super();
    }

    public ModuleRespItemGetListener(Class<K> additionalClazz) {
        super(additionalClazz);
    }

    @Override
    protected void onError(int errorCode) {
        CycloneLog.info(TAG, "[onError] errorCode " + errorCode);
    }
}
