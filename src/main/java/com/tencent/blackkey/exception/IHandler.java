/*
 * Declares a serializable callback that takes a non-null Throwable and returns a boolean.
 */
package com.tencent.blackkey.exception;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public abstract interface IHandler
  extends Serializable
{
  public abstract boolean handle(@NotNull Throwable e);
}
