package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

import org.apache.http.HttpRequest;

/**
 * Lets the app pick a task's thread pool, rewrite its url and add to its request.
 */
public interface DownloadPreprocessStrategy {

    enum DownloadPool {
        COMMON("common"),
        SPECIFIC("specific");

        private final String name;

        DownloadPool(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static int size() {
            return values().length;
        }
    }

    DownloadPool selectPool(String url, String domain);

    void preprocess(String url, String domain, HttpRequest request);

    String transform(String url);
}
