/*
 * Static helpers that turn a string into a URL or a request object. createUrl binds the URL to
 * HttpHandler, while createRequest checks the address and wraps it in a UrlHttpRequest, which
 * sends through the WNS async path.
 */
package com.tencent.wns.http;

import android.text.TextUtils;

import com.tencent.wns.client.inte.WnsHttpConnection;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * http request构建工厂
 */
public class UrlFactory {
    /**
     * 创建URL
     * 
     * @param originalUrl
     *            原始URL
     * @return URL
     * @throws MalformedURLException
     */
    public static URL createUrl(String originalUrl) throws MalformedURLException {
        // Null or empty input yields null rather than an exception.
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }

        return new URL(null, originalUrl, HttpHandler.getInstance());
    }

    /**
     * http请求对象创建
     * 
     * @param type
     * @param address
     * @param uin
     * @return
     * @throws MalformedURLException
     */
    public static WnsHttpConnection createRequest(int type, String address, String uin) throws MalformedURLException {
        if (TextUtils.isEmpty(address)) {
            throw new MalformedURLException("url is empty.");
        }

        if (!address.startsWith("http://")) {
            throw new MalformedURLException("not support the https protocol.");
        }

        return new UrlHttpRequest(type, address, uin);
    }
}
