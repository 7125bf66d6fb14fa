package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.handler.ResponseFilter;

/** The app's listener over every download of a downloader. */
public interface GlobalListener extends ResponseFilter {
}
