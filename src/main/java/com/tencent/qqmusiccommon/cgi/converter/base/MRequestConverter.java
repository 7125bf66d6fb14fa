/*
 * Packs a module request's items and a map of common parameters into one non-null byte array.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface MRequestConverter {
    @NotNull
    byte[] pack(@NotNull ModuleRequestArgs moduleRequestArgs, @NotNull Map<String, String> commonParams);
}
