package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;

import org.apache.http.client.HttpClient;

/**
 * A download that must not give up easily: the downloader gives it more attempts.
 */
class StrictDownloadTask extends FastDownloadTask {

    StrictDownloadTask(Context context, HttpClient client, String url, String urlKey, boolean highPriority) {
        super(context, client, url, urlKey, highPriority);
    }
}
