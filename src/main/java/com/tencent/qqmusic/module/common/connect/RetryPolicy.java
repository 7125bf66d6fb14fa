/*
 * Holds retry limits, fallback URLs and a delay in ms. getRetryBudget adds the two limits and the
 * number of fallback URLs; the defaults give 2 + 2 + 0 = 4.
 */
package com.tencent.qqmusic.module.common.connect;

import java.util.ArrayList;
import java.util.List;

public class RetryPolicy {
    /**
     * One shared instance with public mutable fields, so a change to it shows wherever DEFAULT is
     * used.
     */
    public static final RetryPolicy DEFAULT = createDefault();
    public int maxRetries = 2;
    public int maxReconnects = 2;
    public final List<String> fallbackUrls = new ArrayList<>();
    public long retryDelayMs = 1000L;

    public RetryPolicy() {
    }

    public static RetryPolicy createDefault() {
        return new RetryPolicy();
    }

    public int getRetryBudget() {
        return this.maxRetries + this.maxReconnects + this.fallbackUrls.size();
    }
}
