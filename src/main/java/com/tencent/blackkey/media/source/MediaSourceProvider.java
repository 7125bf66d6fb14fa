/*
 * Declares a source of playback data that reports a name and a MediaCache, says whether it can
 * serve given PlayArgs, and builds a DataSource for them.
 */
package com.tencent.blackkey.media.source;

import androidx.annotation.NonNull;

import com.tencent.blackkey.media.player.cache.MediaCache;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DataSource;

public interface MediaSourceProvider {

    @NonNull
    String getName();

    @NonNull
    MediaCache getConfig();

    boolean isSupported(@NonNull PlayArgs args);

    /**
     * Signals failure by throwing StreamSourceException; otherwise it must return a non-null
     * DataSource.
     */
    @NonNull
    DataSource createDataSource(@NonNull PlayArgs playArgs) throws StreamSourceException;
}
