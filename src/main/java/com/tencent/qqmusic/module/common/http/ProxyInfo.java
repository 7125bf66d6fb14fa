package com.tencent.qqmusic.module.common.http;

import java.net.Proxy;

/** The proxy a connection goes through. */
public class ProxyInfo {
    public Proxy proxy;
}
