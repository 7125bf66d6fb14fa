/*
 * Parses raw response bytes into a ModuleResp with the given MRConverter; the result may be null.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MResponseConverter {
    @Nullable
    ModuleResp parse(@NotNull byte[] byteData, @NotNull MRConverter converter);
}
