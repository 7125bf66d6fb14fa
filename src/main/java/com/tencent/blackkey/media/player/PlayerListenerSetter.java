package com.tencent.blackkey.media.player;

import androidx.annotation.ag;

/**
 * Gives the player its file-operation listener and its property listener, one setter each.
 */
public interface PlayerListenerSetter {

    void setFileOperationListener(@ag FileOperationListener listener);

    void setPropertyListener(@ag PlayerPropertyListener listener);
}
