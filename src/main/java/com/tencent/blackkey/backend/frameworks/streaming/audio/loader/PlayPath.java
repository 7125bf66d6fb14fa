/*
 * Immutable pair of a file path and that file's quality, which can differ from the quality asked
 * for. Only classes in this package can create one.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import androidx.annotation.NonNull;

import com.tencent.component.song.definition.SongQuality;

public class PlayPath {
    @NonNull
    public final String path;
    public final SongQuality quality;

    PlayPath(@NonNull String path, SongQuality quality) {
        this.path = path;
        this.quality = quality;
    }
}
