package com.tencent.blackkey.backend.frameworks.streaming.audio;

import android.content.Context;
import android.net.Uri;

import com.tencent.blackkey.backend.frameworks.streaming.common.MediaSchema;
import com.tencent.blackkey.media.player.PlayArgs;

import org.jetbrains.annotations.NotNull;

/**
 * Adds PlayArgs creation to MediaSchema; context and uri must be non-null, and a PlayArgs is
 * always returned.
 */
public interface AudioSchema extends MediaSchema {

    @NotNull
    PlayArgs createPlayArgs(@NotNull Context context, @NotNull Uri uri);
}
