/*
 * A URL stream handler shared as one lazily built instance that picks the connection class by
 * scheme. A case-insensitive "https" gives a WnsHttpsUrlConnection, and any other protocol gives a
 * WnsHttpUrlConnection. UrlFactory.createUrl builds its URLs with it.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Lazy;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * 扩展URLStreamHandler类，使得URL在处理http/https时使用自行扩展适合的接口类。
 * 
 */

public class HttpHandler extends URLStreamHandler {
    private static final Lazy<HttpHandler> INSTANCE = new Lazy<HttpHandler>() {
        @Override
        protected HttpHandler create() {
            return new HttpHandler();
        }
    };

    public static HttpHandler getInstance() {
        return INSTANCE.get();
    }

    private HttpHandler() {
    }
    
    @Override
    protected int getDefaultPort() {        
        return super.getDefaultPort();
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        // 判断协议类型
        if ("https".equalsIgnoreCase(u.getProtocol())) {
            return new WnsHttpsUrlConnection(u);
        }

        return new WnsHttpUrlConnection(u);
    }
}
