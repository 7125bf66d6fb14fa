/*
 * Tracks alternate domains for one request and hands out an untried one on each retry. The values
 * of the area-to-domain map are shuffled once into an insertion-ordered used/unused table, so the
 * order is random per request but stable across its retries. recordResult marks a domain as used,
 * preferring the one mapped to the reported area, and rotate swaps the first unused domain into
 * the URL, at most once per map entry.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.url.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UrlRotation {

    /**
     * Equals the number of map entries. Duplicate values shrink usedUrls but not this limit, so
     * rotate can run out of domains first and return an empty string.
     */
    private final int maxRetries;

    @NonNull
    private final Map<String, String> urlsByArea;

    @NonNull
    private final Map<String, Boolean> usedUrls;

    private int retryCount;

    public UrlRotation(@NonNull Map<String, String> urlsByArea) {
        this.retryCount = 0;
        this.usedUrls = new LinkedHashMap<>();
        this.urlsByArea = urlsByArea;
        this.maxRetries = urlsByArea.size();

        List<String> urls = new ArrayList<>(urlsByArea.values());
        Collections.shuffle(urls);

        for (String url : urls) {
            usedUrls.put(url, false);
        }
    }

    /**
     * Marks the area's domain if it is known and unused, else the original URL's domain. If
     * neither can be marked and a rotation has already happened, the next unused domain is used up
     * instead so the following rotate moves past it.
     */
    public void recordResult(@NonNull String originalUrl, @Nullable String targetArea) {
        String originalDomain = UrlUtils.getDomain(originalUrl);
        if (TextUtils.isEmpty(originalDomain)) {
            return;
        }

        String areaUrl = getUrlForArea(targetArea);

        boolean isAreaDomainValid = false;
        if (!TextUtils.isEmpty(areaUrl)) {
            isAreaDomainValid = markUsed(areaUrl);
        }

        boolean isMarked = isAreaDomainValid;
        if (!isAreaDomainValid) {
            isMarked = markUsed(originalDomain);
        }

        // nothing was marked above: skip the next unused one instead
        if (!isMarked && retryCount != 0) {
            markUsed(nextUnusedUrl());
        }
    }

    @NonNull
    private String getUrlForArea(@Nullable String area) {
        if (TextUtils.isEmpty(area) || !urlsByArea.containsKey(area)) {
            return "";
        }
        return urlsByArea.get(area);
    }

    /**
     * True only when the domain is in the table and still unused, so repeated calls change
     * nothing.
     */
    private boolean markUsed(String domain) {
        if (!TextUtils.isEmpty(domain)
                && usedUrls.containsKey(domain)
                && !usedUrls.get(domain)) {
            usedUrls.put(domain, true);
            return true;
        }
        return false;
    }

    @NonNull
    public String rotate(@NonNull String originalUrl) {
        // retryCount increments even on an early return: with maxRetries 2, the first two calls
        // proceed and the third returns an empty string.
        if (maxRetries <= retryCount++) {
            return "";
        }

        String oldDomain = UrlUtils.getDomain(originalUrl);
        String newDomain = nextUnusedUrl();

        if (TextUtils.isEmpty(oldDomain) || TextUtils.isEmpty(newDomain)) {
            return "";
        }

        // Replaces only the first match of the old domain, which replaceFirst treats as a regular
        // expression.
        return originalUrl.replaceFirst(oldDomain, newDomain);
    }

    @NonNull
    private String nextUnusedUrl() {
        // Returns the first unused entry in shuffled order. rotate does not mark it, so it is
        // returned again until recordResult marks it.
        for (Map.Entry<String, Boolean> entry : usedUrls.entrySet()) {
            if (!entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }
}
