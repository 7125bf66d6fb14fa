/*
 * Declares the callback that receives one PushData message to process.
 */
package com.tencent.qqmusicbaby.push;

import org.jetbrains.annotations.NotNull;

public interface IPushHandler {
    void handle(@NotNull PushData data);
}
