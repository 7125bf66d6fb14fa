/*
 * Pulls one module's result out of a CGI response by module and method name, returning null
 * instead of failing when the response, the item, its status or its converter is missing.
 */
package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;

public final class CgiUtils {
    /**
     * Builds a dotted key, e.g. joinKey("song", "query") gives "song.query".
     */
    public static String joinKey(String module, String method) {
        return module + "." + method;
    }

    /**
     * Returns null when the response or its moduleResp is null; otherwise the ModuleResp overload
     * decides.
     */
    @Nullable
    public static <T> T getResult(@Nullable CommonResponse commonResponse, String module, String method, Class<T> cls) {
        if (commonResponse != null && commonResponse.moduleResp != null) {
            return getResult(commonResponse.moduleResp, module, method, cls);
        }
        return null;
    }

    @Nullable
    public static <T> T getResult(@NonNull ModuleResp moduleResp, String module, String method, Class<T> cls) {
        ModuleResp.ModuleItem item = moduleResp.getItem(module, method);
        // A missing item, a nonzero code or a null value all give null before any parsing.
        if (!isSuccess(item)) {
            return null;
        }
        AnyItemConverter converter = item.getConverter();
        // An item with no converter yields null rather than an exception.
        if (converter == null) {
            return null;
        }
        return converter.parse(item.getValue(), cls);
    }

    public static boolean isSuccess(@Nullable ModuleResp.ModuleItem moduleRespItem) {
        return moduleRespItem != null && moduleRespItem.code == 0 && moduleRespItem.getValue() != null;
    }

    @Deprecated
    public static JsonObject getJsonObject(ModuleResp moduleResp, String module, String method) {
        // Unlike getResult, this ignores the item's code and returns the value only if it is
        // already a JsonObject.
        ModuleResp.ModuleItem item = moduleResp.getItem(module, method);
        if (item == null) {
            return null;
        }
        Object data = item.getValue();
        if (!(data instanceof JsonObject)) {
            return null;
        }
        return (JsonObject) data;
    }
}
