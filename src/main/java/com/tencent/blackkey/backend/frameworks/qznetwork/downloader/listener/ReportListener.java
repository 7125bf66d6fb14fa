package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.handler.ReportStrategy;

/** Receives every downloaded file before it is copied to its destinations. */
public interface ReportListener extends ReportStrategy {
}
