package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

/** Decides how the requests of a host are sent. */
public interface DownloadStrategy {
}
