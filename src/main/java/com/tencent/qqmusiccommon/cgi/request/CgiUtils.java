package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;

public final class CgiUtils {
    /**
     * Builds item keys, e.g. ("a", "b") gives "a.b"; a null part shows up as "null".
     */
    public static String joinKey(String str, String str2) {
        return str + "." + str2;
    }

    @Nullable
    public static <T> T getResult(@Nullable CommonResponse commonResponse, String str, String str2, Class<T> cls) {
        if (commonResponse != null && commonResponse.moduleResp != null) {
            return getResult(commonResponse.moduleResp, str, str2, cls);
        }
        return null;
    }

    @Nullable
    public static <T> T getResult(@NonNull ModuleResp moduleResp, String str, String str2, Class<T> cls) {
        ModuleResp.ModuleItem item = moduleResp.getItem(str, str2);
        if (!isSuccess(item)) {
            return null;
        }
        AnyItemConverter converter = item.getConverter();
        if (converter == null) {
            return null;
        }
        return converter.parse(item.getValue(), cls);
    }

    /**
     * Success needs an item with code 0 and non-null data.
     */
    public static boolean isSuccess(@Nullable ModuleResp.ModuleItem moduleRespItem) {
        return moduleRespItem != null && moduleRespItem.code == 0 && moduleRespItem.getValue() != null;
    }

    @Deprecated
    public static JsonObject getJsonObject(ModuleResp moduleResp, String str, String str2) {
        ModuleResp.ModuleItem item = moduleResp.getItem(str, str2);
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
