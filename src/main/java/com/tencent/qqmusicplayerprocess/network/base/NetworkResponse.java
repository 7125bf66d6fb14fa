/*
 * Holds the raw result of a network call: HTTP status code, body bytes and a header map with one
 * value per name.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import java.util.Map;

public class NetworkResponse {

    /**
     * Stays -1 when the no-argument constructor is used and nothing assigns it.
     */
    public int statusCode = -1;
    public byte[] data;
    public Map<String, String> headers;

    public NetworkResponse() {

    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Prints only the body length and header count, with 0 for a null array or map.
        return "NetworkResponse{"
                + "statusCode=" + statusCode
                + ",data.length=" + (data != null ? data.length : 0)
                + ",headers.size=" + (headers != null ? headers.size() : 0)
                + "}";
    }
}
