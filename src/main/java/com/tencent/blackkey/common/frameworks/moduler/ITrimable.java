/*
 * Callback contract that receives an int memory-trim level to act on.
 */
package com.tencent.blackkey.common.frameworks.moduler;

public abstract interface ITrimable
{
  public abstract void onTrimMemory(int level);
}
