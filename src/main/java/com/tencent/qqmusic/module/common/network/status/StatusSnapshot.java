/*
 * Collects one time window's request stats both overall, in total, and per request key, creating
 * each per-key entry on first use. Successful results go through addStats, which reports a change
 * in the overall quality score. recordFailure updates the same two buckets but reports nothing.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.stats.ExpiringList;
import com.tencent.qqmusic.module.common.network.stats.RequestStats;
import com.tencent.qqmusic.module.common.network.stats.TimeSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于次数/在一个周期内为快照
 */
public class StatusSnapshot extends TimeSpan implements ExpiringList.Expirable {

  private static final String DEFAULT_KEY = "NetworkStatus";

  /** 整体的数据 */
  public final RequestStats total;
  /** 单个网络请求详情（全局维度） */
  public final Map<String, RequestStats> statsByKey = new HashMap<>();
  public final CompositeStatusListener listener;

  public StatusSnapshot(CompositeStatusListener listener) {
    this.listener = listener;
    this.total = new RequestStats(listener);
  }

  public void addStats(RequestStats downloadStats, String key) {
    RequestStats stats = statsFor(key);
    stats.merge(downloadStats);
    // The score is read before and after because merge recomputes it. Only a change in the total
    // is reported, not per-key scores, and it goes through the listener carried by the merged
    // stats.
    int oldQuality = total.score;
    total.merge(downloadStats);
    int newQuality = total.score;
    if (oldQuality != newQuality) {
      //上报
      downloadStats.listener.onQualityChanged(oldQuality, newQuality);
    }
  }

  public void recordFailure(String key) {
    statsFor(key).recordFailure();
    total.recordFailure();
  }

  private RequestStats statsFor(String key) {
    // A null key falls back to one shared default bucket.
    key = key != null ? key : DEFAULT_KEY;
    if (statsByKey.containsKey(key)) {
      return statsByKey.get(key);
    }
    RequestStats result = new RequestStats(listener);
    statsByKey.put(key, result);
    return result;
  }


  @Override
  public long getTimestamp() {
    return startTime;
  }

  @Override
  public void onExpired() {

  }
}
