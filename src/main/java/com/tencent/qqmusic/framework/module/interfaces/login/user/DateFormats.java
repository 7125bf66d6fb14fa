package com.tencent.qqmusic.framework.module.interfaces.login.user;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 2, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\n\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\"\u0011\u0010\0\u001a\u00020\u0001\u00a2\u0006\b\n\0\u001a\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0004", d2 = {"df", "Ljava/text/DateFormat;", "getDf", "()Ljava/text/DateFormat;", "framework_release"})
public final class DateFormats {
  @NotNull
  private static final DateFormat df = (DateFormat)new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
  
  @NotNull
  public static final DateFormat getDf() {
    return df;
  }
}
