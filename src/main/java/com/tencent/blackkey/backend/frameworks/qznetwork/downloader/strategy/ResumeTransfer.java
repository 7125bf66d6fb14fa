/*
 * Base for stores of unfinished-download records: subclasses keep the records, and keyOf maps each
 * url to the key it is stored under.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.UrlPathResolver;

/**
 * Remembers the downloads that ended unfinished, so that their partial files are kept.
 */
public abstract class ResumeTransfer {

    public boolean listSensitive;
    protected UrlPathResolver urlResolver;

    public void setUrlResolver(UrlPathResolver urlResolver) {
        this.urlResolver = urlResolver;
    }

    /**
     * With no resolver, or when the resolver returns null, the url itself is the key; otherwise
     * urls that resolve to one key share a record.
     */
    protected String keyOf(String url) {
        String key = urlResolver == null ? url : urlResolver.resolve(url);
        return key == null ? url : key;
    }

    public abstract void setUrls(String[] urls, boolean forceRefresh);

    public abstract void onDownloadResult(String url, boolean succeed);

    public abstract void removeRecord(String url);

    public abstract void clearRecords();
}
