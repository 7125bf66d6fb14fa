/*
 * Interface for registering the player's file operation listener and property listener.
 */
package com.tencent.blackkey.media.player;

import androidx.annotation.NonNull;

public interface PlayerListenerSetter {

    void setFileOperationListener(@NonNull FileOperationListener listener);

    void setPropertyListener(@NonNull PlayerPropertyListener listener);
}
