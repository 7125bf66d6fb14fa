/*
 * Source-retention annotation grouping int flags; apart from 0, each value is a distinct power of
 * two, so flags can be combined with OR.
 */
package com.tencent.blackkey.backend.frameworks.network.freeflow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestFlags {
  public static final int FLAG_0 = 0;
  
  public static final int FLAG_1 = 1;
  
  public static final int FLAG_2 = 2;
  
  public static final int FLAG_4 = 4;
  
  public static final int FLAG_8 = 8;
}
