package com.tencent.qqmusicbaby.push;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "", d2 = {"Lcom/tencent/qqmusicbaby/push/IPushHandler;", "", "handle", "", "data", "Lcom/tencent/qqmusicbaby/push/Data;", "app_release"})
public interface IPushHandler {
    void handle(@NotNull Data data);
}
