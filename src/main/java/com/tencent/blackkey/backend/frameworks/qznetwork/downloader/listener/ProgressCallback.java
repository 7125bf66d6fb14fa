package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener;

/** Told how far each download has come. */
public interface ProgressCallback {
    void onProgress(String url, long totalSize, long downloadedSize);
}
