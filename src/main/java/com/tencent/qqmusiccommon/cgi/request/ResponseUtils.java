/*
 * Helpers that build module.method keys and pull one method's result out of a module response,
 * converting it with the item's own converter.
 */
package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;

public final class ResponseUtils {
    /**
     * Plain concatenation, so null parts appear as "null".
     */
    public static String joinModuleMethod(String module, String method) {
        return module + "." + method;
    }

    @Nullable
    public static <T> T getResult(@Nullable CommonResponse response, String module, String method, Class<T> clazz) {
        if (response == null || response.moduleResp == null) {
            return null;
        }
        return getResult(response.moduleResp, module, method, clazz);
    }

    /**
     * Returns null when isSuccess rejects the item or when the item has no converter. Otherwise
     * the item's converter parses its value into clazz.
     */
    @Nullable
    public static <T> T getResult(@NonNull ModuleResp moduleResp, String module, String method, Class<T> clazz) {
        ModuleResp.ModuleItem item = moduleResp.getItem(module, method);
        if (!isSuccess(item)) {
            return null;
        }
        AnyItemConverter converter = item.getConverter();
        if (converter == null) {
            return null;
        }
        return converter.parse(item.getValue(), clazz);
    }

    public static boolean isSuccess(@Nullable ModuleResp.ModuleItem item) {
        return (item == null || item.code != 0 || item.getValue() == null) ? false : true;
    }

    /**
     * Unlike getResult, ignores the item's code and returns the raw value only when it already is
     * a JsonObject.
     */
    @Deprecated
    public static JsonObject getJsonObject(ModuleResp moduleResp, String module, String method) {
        ModuleResp.ModuleItem item = moduleResp.getItem(module, method);
        if (item == null) {
            return null;
        }
        Object object = item.getValue();
        if (object instanceof JsonObject) {
            return (JsonObject) object;
        }
        return null;
    }
}
