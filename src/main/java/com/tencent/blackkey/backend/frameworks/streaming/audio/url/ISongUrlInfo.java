/*
 * Declares a source of song urls with a validity check and a non-null network url.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.url;

import org.jetbrains.annotations.NotNull;

public interface ISongUrlInfo
{
    public abstract boolean isValid();

    @NotNull
    public abstract String getUrlByNet();
}
