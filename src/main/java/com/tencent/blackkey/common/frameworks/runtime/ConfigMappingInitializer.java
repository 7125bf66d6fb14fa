/*
 * Callback that fills a caller-supplied, non-null map from one class to another; marked
 * NotProguard.
 */
package com.tencent.blackkey.common.frameworks.runtime;

import com.tencent.blackkey.common.frameworks.moduler.NotProguard;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@NotProguard
public abstract interface ConfigMappingInitializer
{
  public abstract void initiateMapping(@NotNull Map<Class<? extends Object>, Class<? extends Object>> mapping);
}
