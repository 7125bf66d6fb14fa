package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.handler;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;

import org.apache.http.HttpResponse;

/** Decides whether a response's body is taken as the download. */
public interface ResponseFilter {
    boolean accept(DownloadResult result, HttpResponse response);
}
