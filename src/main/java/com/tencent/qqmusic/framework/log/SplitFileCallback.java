/*
 * Single-method callback that is handed a @NotNull list of File objects.
 */
package com.tencent.qqmusic.framework.log;

import java.io.File;
import java.util.List;


import org.jetbrains.annotations.NotNull;

public interface SplitFileCallback {
    void onSplit(@NotNull List<? extends File> list);
}
