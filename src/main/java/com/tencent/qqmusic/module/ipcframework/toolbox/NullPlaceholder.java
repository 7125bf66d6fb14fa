package com.tencent.qqmusic.module.ipcframework.toolbox;

import java.io.Serializable;

/**
 * The argument type sent for a null argument.
 */
public final class NullPlaceholder implements Serializable {
    private NullPlaceholder() {
    }
}
