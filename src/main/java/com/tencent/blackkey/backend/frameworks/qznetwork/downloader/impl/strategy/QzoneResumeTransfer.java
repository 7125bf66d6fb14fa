/*
 * Persists the keys of unfinished downloads as one newline-joined string stored under name in a
 * StorageService. The string is loaded once in the constructor, and the whole string is rewritten
 * after each change. Keys come from keyOf, so urls that resolve to the same key share one record.
 * Every public method synchronizes on the instance, and a null storage keeps the records only in
 * memory. When enabled is false, onDownloadResult changes nothing, while setUrls, removeRecord and
 * clearRecords still apply.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ResumeTransfer;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.storage.api.StorageService;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the records of unfinished downloads under one name in the downloader's storage.
 */
public class QzoneResumeTransfer extends ResumeTransfer {

    private final String name;
    private final StorageService storage;
    private final boolean enabled;
    /**
     * Insertion order is kept, so the saved string lists keys in the order they were added; a
     * duplicate key collapses into one record.
     */
    private final Set<String> records = new LinkedHashSet<>();

    public QzoneResumeTransfer(Context context, String name, StorageService storage, boolean enabled) {
        this.name = name;
        this.storage = storage;
        this.enabled = enabled;
        String saved = storage == null ? null : storage.get(name);
        if (!TextUtils.isEmpty(saved)) {
            // Empty pieces, such as the one a trailing newline leaves, are skipped.
            for (String key : saved.split("\n")) {
                if (!key.isEmpty()) records.add(key);
            }
        }
    }

    public synchronized boolean hasRecord(String url) {
        return records.contains(keyOf(url));
    }

    @Override
    public synchronized void setUrls(String[] urls, boolean forceRefresh) {
        if (forceRefresh) {
            records.clear();
        }
        for (String url : urls) {
            records.add(keyOf(url));
        }
        save();
    }

    @Override
    public synchronized void onDownloadResult(String url, boolean succeed) {
        if (!enabled || url == null) {
            return;
        }
        // A success drops the record and a failure adds it. save runs only when the set really
        // changed, so a second failure for the same url writes nothing.
        boolean changed = succeed ? records.remove(keyOf(url)) : records.add(keyOf(url));
        if (changed) {
            save();
        }
    }

    @Override
    public synchronized void removeRecord(String url) {
        if (url != null && records.remove(keyOf(url))) {
            save();
        }
    }

    @Override
    public synchronized void clearRecords() {
        records.clear();
        save();
    }

    private void save() {
        if (storage == null) {
            return;
        }
        // An empty set removes the stored entry rather than saving an empty string.
        if (records.isEmpty()) {
            storage.remove(name);
        } else {
            storage.put(name, TextUtils.join("\n", records));
        }
    }
}
