/*
 * Logging sink whose single method takes a tag and a message and discards both.
 */
package com.tencent.component.utils;

public class NoOpLogger
{
  public static void log(String paramString1, String paramString2)
  {
  }
}
