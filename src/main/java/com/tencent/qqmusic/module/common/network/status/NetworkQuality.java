package com.tencent.qqmusic.module.common.network.status;

/**
 * Higher means better, from BEST = 2 down to DISABLED = -2. Used to mark int fields holding these
 * values.
 */
public @interface NetworkQuality {

  /** 最好的 */
  int BEST = 2;
  /** 很好的 */
  int GREAT = 1;
  /** 不稳定的 */
  int INSTABILITY = 0;
  /** 很差的 */
  int POOR = -1;
  /** 不可用的  */
  int DISABLED = -2;

}
