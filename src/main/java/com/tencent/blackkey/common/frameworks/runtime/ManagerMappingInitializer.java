/*
 * Callback that fills a caller-supplied, non-null map whose keys and values are both IManager
 * subtypes, mirroring ConfigMappingInitializer.
 */
package com.tencent.blackkey.common.frameworks.runtime;

import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.moduler.NotProguard;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@NotProguard
public abstract interface ManagerMappingInitializer
{
  public abstract void initiateMapping(@NotNull Map<Class<? extends IManager>, Class<? extends IManager>> mapping);
}
