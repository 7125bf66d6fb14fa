/*
 * Builds a request XML body: extra params are merged over the common params, then XmlPacker wraps
 * the merged map and the given param XML in a root element.
 */
package com.tencent.qqmusicplayerprocess.network.params;

import java.util.HashMap;
import java.util.Map;

public class RequestParamPacker {
    private static final String TAG = "RequestParamPacker";

    public static String buildRequest(String paramXml) {
        return buildRequestWithParams(paramXml, null);
    }

    /**
     * An empty value here removes that key from the merged common params.
     */
    public static String buildRequestWithParam(String paramXml, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return buildRequestWithParams(paramXml, params);
    }

    public static String buildRequestWithParams(String paramXml, Map<String, String> params) {
        Map<String, String> mergedParams = CommonParamPacker.getInstance().mergeParams(params);
        String xml = XmlPacker.buildXml(paramXml, mergedParams);

        return xml;
    }
}
