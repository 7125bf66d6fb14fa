package com.tencent.qqmusic.business.musicdownload.protocol;

import android.util.SparseArray;

import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.base.TypedResultListener;

import java.util.List;

/**
 * A request's answer split in two: onSuccess with the body, or onError with one code. A null
 * response or an empty body gives 1200001, a failed HTTP status 1200003 (or the transport's own
 * code when no status came back). Listeners registered for a code (RequestArgs.addListener) take
 * that code over.
 */
public abstract class OnResponseListener extends OnResultListener.Stub {

    public SparseArray<List<TypedResultListener>> codeProcessors;

    @Override
    public void onResult(CommonResponse response) {
        if (response == null) {
            deliverError(null, 1200001);
        } else if (!NetworkCodeChecker.isHttpSuccess(response.statusCode)) {
            deliverError(response, response.statusCode <= 0 && response.errorCode != 0
                    ? response.errorCode : 1200003);
        } else if (response.errorCode != 0) {
            deliverError(response, response.errorCode);
        } else {
            onGetData(response);
        }
    }

    protected void onGetData(CommonResponse response) {
        byte[] bytes = response.getData();
        if (bytes == null || bytes.length == 0) {
            deliverError(response, 1200001);
        } else {
            onSuccess(bytes);
        }
    }

    protected void deliverError(CommonResponse response, int errorCode) {
        if (!processCode(errorCode)) {
            onError(errorCode);
        }
    }

    /** Hands the code to the listeners registered for it; true when one took it. */
    protected boolean processCode(int code) {
        List<TypedResultListener> listeners = codeProcessors == null ? null : codeProcessors.get(code);
        if (listeners == null || listeners.isEmpty()) {
            return false;
        }
        for (TypedResultListener listener : listeners) {
            listener.onResult(code);
        }
        return true;
    }

    protected abstract void onSuccess(byte[] data);

    protected abstract void onError(int errorCode);
}
