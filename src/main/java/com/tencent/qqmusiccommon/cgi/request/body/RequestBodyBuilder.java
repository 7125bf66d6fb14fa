/*
 * Serializes a module request into the JSON bytes sent to the server. encode creates one
 * JsonObject and puts the common arguments under the "comm" key. It then adds one object per
 * module item, holding module, method and param, under that item's map key. Finally it turns the
 * whole object into a string with GsonHelper and into bytes with the platform default charset.
 */
package com.tencent.qqmusiccommon.cgi.request.body;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.request.JsonRequest;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.request.keys.RequestKeys;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;

import java.util.Map;

/**
 * 协议包构造辅助类
 */

public class RequestBodyBuilder {

    /**
     * 构造协议
     *
     * @param moduleRequestArgs 业务请求信息
     * @param commArgs          公参
     * @return 构造好的协议包
     */
    @NonNull
    public static byte[] encode(@NonNull ModuleRequestArgs moduleRequestArgs, @NonNull Map<String, String> commArgs) {
        JsonObject protocol = new JsonObject();
        // Common params go in first, so a module key equal to RequestKeys.COMM_KEY would later
        // replace this block, since JsonObject.add overwrites an existing member.
        addCommonParams(protocol, commArgs);
        addModuleParams(protocol, moduleRequestArgs);
        return GsonHelper.toJson(protocol).getBytes();
    }

    /**
     * 添加公参到协议包
     *
     * @param protocol 协议包构造者
     */
    private static void addCommonParams(@NonNull JsonObject protocol, @NonNull Map<String, String> commArgs) {
        JsonObject commJson = new JsonObject();
        for (Map.Entry<String, String> entry : commArgs.entrySet()) {
            commJson.addProperty(entry.getKey(), entry.getValue());
        }

        protocol.add(RequestKeys.COMM_KEY, commJson);
    }

    /**
     * 添加module到协议包
     *
     * @param protocol          协议包构造者
     * @param moduleRequestArgs 业务请求信息
     */
    private static void addModuleParams(@NonNull JsonObject protocol, @NonNull ModuleRequestArgs moduleRequestArgs) {
        for (Map.Entry<String, ModuleRequestItem> entry : moduleRequestArgs.getItems().entrySet()) {
            JsonObject moduleItem = new JsonObject();
            ModuleRequestItem item = entry.getValue();
            moduleItem.addProperty(RequestKeys.MODULE_KEY, item.module);
            moduleItem.addProperty(RequestKeys.METHOD_KEY, item.method);
            // Each item's param must be a JsonRequest; any other type fails this cast with
            // ClassCastException.
            moduleItem.add(RequestKeys.PARAM_KEY, ((JsonRequest) item.param).getJsonObject());
            protocol.add(entry.getKey(), moduleItem);
        }
    }
}
