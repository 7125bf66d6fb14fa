/*
 * Declares an HTTP-style connection for WNS. Callers can set headers and a timeout and write a
 * body through the output stream, and the response comes back to a ResponseCallback as a
 * WnsHttpResponse.
 */
package com.tencent.wns.client.inte;

import java.io.IOException;
import java.io.OutputStream;

public interface WnsHttpConnection {
    public static interface HttpMethod {
        public static final int METHOD_GET = 0;
        public static final int METHOD_POST = 1;
    }

    public static interface ResponseCallback {
        void onResponse(WnsHttpResponse response);
    }

    public int getResponseCode();

    public String getHeader(String name);

    public void setHeader(String name, String value);

    public void addHeader(String otherIp, String httpSvrIp);

    public OutputStream getOutputStream() throws IOException;

    public void setTimeout(int timeoutMillis);

    /**
     * Returns an int and also hands the response to the callback; what the int means is left to
     * implementations.
     */
    public int readResponse(ResponseCallback callback) throws IOException;
}
