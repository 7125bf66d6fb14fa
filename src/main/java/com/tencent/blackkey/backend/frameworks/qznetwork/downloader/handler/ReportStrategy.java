package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.handler;

/** Takes over a downloaded file; true when it handled it and no copy is to be made. */
public interface ReportStrategy {
    boolean handle(String path, Object extra);
}
