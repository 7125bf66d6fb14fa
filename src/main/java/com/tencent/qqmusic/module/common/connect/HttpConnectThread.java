/*
 * Abstract Thread base that carries connection constants: status ints, MIME type strings, a
 * charset name, a header value, error-message texts and a URL prefix. Because it implements
 * ConnectKeys, subclasses use those keys and result codes unqualified. It defines no run, so a
 * subclass's run must supply the thread's work.
 */
package com.tencent.qqmusic.module.common.connect;

public abstract class HttpConnectThread extends Thread implements ConnectKeys {
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_PENDING = 1;
    public static final String WML_MIME_TYPE = "text/vnd.wap.wml";
    public static final String WMLC_MIME_TYPE = "application/vnd.wap.wmlc";
    public static final String HTML_MIME_TYPE = "text/html";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String ANY_MIME_TYPE = "*/*";
    public static final String CONNECTION_KEEP_ALIVE = "Keep-Alive";
    public static final String OCTET_STREAM_MIME_TYPE = "application/octet-stream";
    public static final String ERROR_NO_SPACE_MESSAGE = "No space left on device";
    public static final String ERROR_UNKNOWN_HOST_MESSAGE = "Unable to resolve host";
    public static final String HTTP_SCHEME_PREFIX = "http://";

    /**
     * Takes no arguments, so a subclass constructor can build on it.
     */
    public HttpConnectThread() {
    }
}
