/*
 * One way to find a playable file for a song at a requested quality. Local says whether a local
 * file is preferred, and a null result means nothing suitable was found.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

public interface LoadStrategy {
    @Nullable
    PlayPath loadPath(@NonNull Context context, @NonNull PlayArgs player, SongQuality quality, boolean local);
}
