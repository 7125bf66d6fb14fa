/*
 * Accumulates upload and download bytes and durations, plus success and failure counts, for one
 * bucket of requests. It also keeps a quality score that NetworkQualityUtil recomputes after every
 * merge or recordFailure. addUpload and addDownload on their own leave the score unchanged.
 */
package com.tencent.qqmusic.module.common.network.stats;

import com.tencent.qqmusic.module.common.network.status.CompositeStatusListener;
import com.tencent.qqmusic.module.common.network.status.NetworkQuality;
import com.tencent.qqmusic.module.common.network.status.NetworkQualityUtil;

/**
 * 一段时间内的网络统计数据
 */
public class RequestStats {
  /** 上传字节数 */
  public long upBytes = 0;
  /** 上传时长 */
  public long upTime = 0;

  /** 下载字节数 */
  public long downBytes = 0;
  /**  下载时长 */
  public long downTime = 0;

  /** 成功数 */
  public int successCount = 0;
  /** 失败数 */
  public int failCount = 0;
  /** 连续失败数 */
  public int consecutiveFailures = 0;

  /** 当前网络质量 */
  @NetworkQuality
  public int score = 0;

  public final CompositeStatusListener listener;

  public RequestStats(CompositeStatusListener listener) {
    this.listener = listener;
  }

  public void merge(RequestStats stats) {
    addUpload(stats.upBytes, stats.upTime);
    addDownload(stats.downBytes, stats.downTime);
    // Each merge counts as exactly one success, whatever counts the merged stats hold, and ends
    // any failure streak.
    successCount++;
    consecutiveFailures = 0;
    notifyListener();
  }

  public void addUpload(long bytes, long time) {
    this.upBytes += bytes;
    this.upTime += time;
  }

  public void addDownload(long bytes, long time) {
    this.downBytes += bytes;
    this.downTime += time;
  }

  public void recordFailure() {
    failCount++;
    consecutiveFailures++;
    notifyListener();
  }

  /**
   * 下载速度
   */
  public long getDownloadSpeed() {
    // Integer division of bytes by duration, in whatever time unit callers record: 5000 bytes over
    // 2 gives 2500, and a zero duration gives 0.
    return downTime > 0 ? downBytes / downTime : 0;
  }

  private void notifyListener() {
    // 自行计算NetworkQuality
    NetworkQualityUtil.qualityOf(this);
  }

  @Override
  public String toString() {
    return "[up:" + (upTime > 0 ? upBytes / upTime : 0L) + "]"
        + "[down:" + (downTime > 0 ? downBytes / downTime : 0L) + "]"
        + "[sc:" + successCount + "]"
        + "[fc:" + failCount + "]"
        + "[pf:" + consecutiveFailures + "]"
        + "[score:" + NetworkQualityUtil.qualityName(score) + "]";
  }
}
