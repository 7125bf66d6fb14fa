/*
 * Read-only view of a response, split into HTTP-layer results (code, headers, body, message) and
 * WNS-layer information (flags and retry count).
 */
package com.tencent.wns.client.inte;

import java.util.List;
import java.util.Map;

public interface WnsHttpResponse {
    /*HTTP layer results*/
    public int getResultCode();

    public int getDataType();

    public String getHeaderValue(String key);

    public Map<String, List<String>> getHeaders();

    public byte[] getBody();

    public String getMessage();

    /*WNS layer information*/
    public int getFlags();

    public int getRetryCount();
}
