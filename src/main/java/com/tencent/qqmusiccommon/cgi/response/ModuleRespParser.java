/*
 * Turns a raw network response into a ModuleResp. parse extracts the body bytes, and parseBytes
 * hands them to the converter's responseConverter. null is returned when the response is missing,
 * when its status code is not a success code, or when the body is null. The same MRConverter is
 * passed into its own responseConverter so item-level parsing can use it.
 */
package com.tencent.qqmusiccommon.cgi.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.lordaren.cyclone.CycloneLog;

/**
 * Modul返回包解析类
 */
public class ModuleRespParser {

    private static final String TAG = "ModuleRequest#ModuleRespParser";

    /**
     * 解析返回包
     * @param resp 原始返回包
     * @param converter 解析ModuleItem的converter
     * @return 返回包结构
     */
    @Nullable
    public static ModuleResp parse(@Nullable CommonResponse resp, @NonNull MRConverter converter) {
        return parseBytes(extractBody(resp), converter);
    }

    /**
     * 解析返回包
     * @param protocol 协议数据
     * @param converter 解析ModuleItem的converter
     * @return 返回包结构
     */
    @Nullable
    public static ModuleResp parseBytes(@Nullable byte[] protocol, @NonNull MRConverter converter) {
        if (protocol == null) {
            CycloneLog.info(TAG, "[safeToJsonObj] data is empty");
            return null;
        }
        // Empty but non-null arrays are passed through; handling them is up to the
        // responseConverter.
        return converter.responseConverter.parse(protocol, converter);
    }

    /**
     * 解析返回包，公用方法
     *
     * @param resp 原始返回包
     * @return 返回包结构
     */
    @Nullable
    private static byte[] extractBody(@Nullable CommonResponse resp) {
        // 容错
        if (resp == null) {
            CycloneLog.info(TAG, "[safeToJsonObj] commonResponse is null");
            return null;
        }

        // 统一处理返回码
        if (!NetworkCodeChecker.isSuccessCode(resp.statusCode)) {
            CycloneLog.info(TAG, "[safeToJsonObj] statusCode error");
            return null;
        }

        // Null data from the response also yields a null ModuleResp in parseBytes.
        return resp.getData();
    }
}
