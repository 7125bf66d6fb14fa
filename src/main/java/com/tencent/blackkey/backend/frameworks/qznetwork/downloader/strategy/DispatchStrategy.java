package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

/** The download strategy a downloader dispatches its tasks with. */
public interface DispatchStrategy extends DownloadStrategy {
}
