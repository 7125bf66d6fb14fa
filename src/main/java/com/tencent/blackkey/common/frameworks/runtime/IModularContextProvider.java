/*
 * Exposes a non-null IModularContext to callers that ask for it.
 */
package com.tencent.blackkey.common.frameworks.runtime;


import org.jetbrains.annotations.NotNull;

public abstract interface IModularContextProvider
{
  @NotNull
  public abstract IModularContext getBkContext();
}
