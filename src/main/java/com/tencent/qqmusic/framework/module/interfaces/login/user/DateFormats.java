/*
 * Holds one shared SimpleDateFormat with pattern year-month-day hour:minute:second, handed out
 * through a static getter.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.user;

import java.text.DateFormat;
import java.text.SimpleDateFormat;


import org.jetbrains.annotations.NotNull;

public final class DateFormats {
  @NotNull
  private static final DateFormat df = (DateFormat)new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  @NotNull
  public static final DateFormat getDf() {
    return df;
  }
}
