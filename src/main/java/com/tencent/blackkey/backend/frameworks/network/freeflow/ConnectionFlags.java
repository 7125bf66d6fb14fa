/*
 * Source-retention annotation holding int flag constants; FLAG_2 and FLAG_2_ALT share the value 2,
 * and the lint check for unique constants is suppressed on it.
 */
package com.tencent.blackkey.backend.frameworks.network.freeflow;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressLint({"UniqueConstants"})
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionFlags {
  public static final int FLAG_0 = 0;
  
  public static final int FLAG_1 = 1;
  
  public static final int FLAG_2 = 2;
  
  public static final int FLAG_4 = 4;
  
  public static final int FLAG_8 = 8;
  
  public static final int FLAG_2_ALT = 2;
}
