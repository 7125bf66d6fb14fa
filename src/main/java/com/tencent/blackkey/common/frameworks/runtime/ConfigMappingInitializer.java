package com.tencent.blackkey.common.frameworks.runtime;

import com.tencent.blackkey.common.frameworks.moduler.NotProguard;

import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010%\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J,\u0010\u0002\u001a\u00020\u00032\"\u0010\u0004\u001a\u001e\u0012\f\u0012\n\u0012\u0006\b\u0001\u0012\u00020\u00010\u0006\u0012\f\u0012\n\u0012\u0006\b\u0001\u0012\u00020\u00010\u00060\u0005H&\u00a8\u0006\u0007", d2 = {"Lcom/tencent/blackkey/common/frameworks/runtime/ConfigMappingInitializer;", "", "initiateMapping", "", "mapping", "", "Ljava/lang/Class;", "moduler_release"})
@NotProguard
public abstract interface ConfigMappingInitializer
{
  public abstract void initiateMapping(@NotNull Map<Class<? extends Object>, Class<? extends Object>> mapping);
}
