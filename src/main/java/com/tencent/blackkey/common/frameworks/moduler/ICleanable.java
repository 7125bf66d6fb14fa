/*
 * Contract for clearing a local cache and reporting its size.
 */
package com.tencent.blackkey.common.frameworks.moduler;

public abstract interface ICleanable
{
  public abstract void cleanLocalCache();
  
  public abstract long getLocalCacheSize();
}
