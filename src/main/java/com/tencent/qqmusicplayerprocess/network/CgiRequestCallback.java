/*
 * Receives a CommonResponse through the OnResultListener binder callback, checks it step by step,
 * parses its body into the caller's ResponseBase subtype with GsonHelper, and passes the outcome
 * to one of the subclass hooks, onSuccess or onFailure. The checks run in a fixed order: missing
 * response, HTTP status, transport error code, missing body, JSON parse, checkValid, business
 * code, then required data. The first check that fails ends the call. onRawData sees the raw bytes
 * before parsing, so it runs even when parsing later fails.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.ClientConstants;
import com.lordaren.cyclone.CycloneLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class CgiRequestCallback<T extends ResponseBase> extends OnResultListener.Stub {
    /**
     * Target class handed to GsonHelper.safeFromJson; it also fixes the T that both hooks receive.
     */
    private final Class<T> responseClass;

    private final String tag;

    public CgiRequestCallback(String tag, Class<T> responseClass) {
        this.responseClass = responseClass;
        this.tag = tag;
    }

    public CgiRequestCallback(Class<T> responseClass) {
        this("CgiRequestCallback", responseClass);
    }

    /**
     * Each call wraps this in a new WeakReference, which does not keep the callback alive.
     */
    public WeakReference<CgiRequestCallback<T>> getWeakReference() {
        return new WeakReference<>(this);
    }

    @Override
    public void onResult(CommonResponse response) throws RemoteException {
        CycloneLog.info(tag, "[onResult] " + response);

        if (response == null) {
            CycloneLog.error(tag, "[onResult] http error! null respMsg!");
            onFailure(null, null);
            return;
        }

        // Only 2xx passes. For example, 204 continues, while 304 or 500 fails with the response
        // but no parsed result.
        if (response.statusCode < 200 || response.statusCode >= 300) {
            CycloneLog.error(tag, String.format(Locale.US, "[onResult] http status error! code: %d", response.statusCode));
            onFailure(response, null);
            return;
        }

        if (response.errorCode != 0) {
            CycloneLog.error(tag, String.format(Locale.US, "[onResult] network error! code: %d, message: %s", response.errorCode, response.errorMessage));
            onFailure(response, null);
            return;
        }

        byte[] data = response.getData();

        if (data == null) {
            CycloneLog.error(tag, "[onResult] empty data!");
            onFailure(response, null);
            return;
        }

        onRawData(data);

        if (ClientConstants.logResponseData) {
            CycloneLog.debug(tag, "[onResult] data: " + GsonHelper.toSafeString(data));
        }

        // A null result is treated as a parse failure; nothing else is inspected.
        final T musicResp = GsonHelper.safeFromJson(data, responseClass);
        if (musicResp == null) {
            CycloneLog.error(tag, "[onResult] parse data error!");
            onFailure(response, null);
            return;
        }

        // Extras are attached before checkValid, so the parsed object carries them into either
        // hook.
        musicResp.extra = response.getExtra();

        try {
            musicResp.checkValid();
        } catch (ResponseInvalidException e) {
            CycloneLog.debug(tag, "[onResult] response is invalid!", e);
            // A code of 0 is replaced with a nonzero code, so onFailure always receives a failing
            // code on this path. An existing nonzero code is kept.
            if (musicResp.code == 0) {
                musicResp.code = 1200002;
            }
            onFailure(response, musicResp);
            return;
        }

        CycloneLog.info(tag, "[onResult] code:" + musicResp.code);

        if (musicResp.code != 0) {
            CycloneLog.error(tag, "[onResult] msg: " + musicResp.getErrorMessage());
            onFailure(response, musicResp);
            return;
        }

        // Subtypes that report isDataRequired fail when data is null even with code 0; other
        // subtypes reach onSuccess with null data.
        if (musicResp.isDataRequired() && musicResp.data == null) {
            CycloneLog.error(tag, "[onResult] data is null!");
            onFailure(response, musicResp);
            return;
        }

        onSuccess(musicResp);
    }

    /**
     * Hook called with the raw body before parsing; the default does nothing. An override also
     * sees bodies that later fail to parse or validate.
     */
    protected void onRawData(byte[] data) {

    }

    /**
     * response is null only when onResult received a null response. result is non-null only once
     * parsing succeeded.
     */
    protected abstract void onFailure(@Nullable CommonResponse response, @Nullable T result);

    protected abstract void onSuccess(@NonNull T result);

    /**
     * Maps the JSON integer 0 to false, 1 to true, and any other integer to null.
     */
    private static class BooleanDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return parseBoolean(json, type, jsonDeserializationContext);
        }

        public Boolean parseBoolean(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            int code = json.getAsInt();
            if (code == 0) return false;

            if (code == 1) return true;

            return null;
        }
    }
}
