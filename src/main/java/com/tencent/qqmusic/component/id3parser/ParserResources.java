/*
 * Groups a single integer constant under StringRes; neither class can be instantiated.
 */
package com.tencent.qqmusic.component.id3parser;

public final class ParserResources {

  private ParserResources() {}

  public static final class StringRes {

    private StringRes() {}

    public static final int app_name=0x7F0D002F;
  }
}
