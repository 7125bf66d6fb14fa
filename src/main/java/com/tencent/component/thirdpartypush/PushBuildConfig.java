/*
 * Build constants for the library's release build. Each one is a compile-time constant, so javac
 * inlines it into callers, and those callers must be recompiled after a change.
 */
package com.tencent.component.thirdpartypush;

public final class PushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tencent.component.thirdpartypush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.2.7-release";
  public static final String GIT_HASH = "4d5ff25";
}
