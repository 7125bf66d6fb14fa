/*
 * Base for timed buckets: the start is the construction time, and Long.MAX_VALUE marks an end
 * still open.
 */
package com.tencent.qqmusic.module.common.network.stats;

public class TimeSpan {
  /** 开始时间（诉求发出 / 当前分析周期开始 ) */
  public long startTime;
  /** 结束时间（诉求响应 / 当前分析周期结束) */
  public long endTime;

  {
    startTime = System.currentTimeMillis();
    endTime = Long.MAX_VALUE;
  }

}
