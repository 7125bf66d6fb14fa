/*
 * A URL stream handler shared as one lazily built instance. Its openConnection returns an
 * AsyncHttpUrlConnection for every URL, whatever the protocol, so UrlHttpRequest can cast the
 * result of url.openConnection() to that type.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Lazy;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class AsyncHttpHandler extends URLStreamHandler {
    private static final Lazy<AsyncHttpHandler> INSTANCE = new Lazy<AsyncHttpHandler>() {
        @Override
        protected AsyncHttpHandler create() {
            return new AsyncHttpHandler();
        }
    };

    public static AsyncHttpHandler getInstance() {
        return INSTANCE.get();
    }

    private AsyncHttpHandler() {
    }
    
    @Override
    protected int getDefaultPort() {        
        return super.getDefaultPort();
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        // not support https
        return new AsyncHttpUrlConnection(u);
    }
}
