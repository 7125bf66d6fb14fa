package com.tencent.blackkey.media.player;

import android.net.Uri;

/**
 * Receives media property values reported by the player.
 */
public interface PlayerPropertyListener {

    /**
     * There is one overload per value type. The key names the property whose value changed.
     */
    void onValueChanged(String key, boolean value);

    void onValueChanged(String key, int value);

    void onValueChanged(String key, long value);

    void onValueChanged(String key, String value);

    void onValueChanged(String key, Uri value);
}
