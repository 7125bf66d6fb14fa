package com.tencent.blackkey.backend.frameworks.qznetwork.module.core.handler;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.IPInfo;

/** A downloader module; it may know the address its requests go to. */
public interface ModuleHandler {
    IPInfo getIpInfo();
}
