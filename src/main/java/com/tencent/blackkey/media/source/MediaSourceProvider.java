package com.tencent.blackkey.media.source;

import androidx.annotation.ag;

import com.tencent.blackkey.media.player.cache.MediaCache;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DataSource;

/**
 * A named provider of playback data for play args, whose createDataSource may throw
 * StreamSourceException instead of returning.
 */
public interface MediaSourceProvider {

    @ag
    String getName();

    @ag
    MediaCache getConfig();

    boolean isSupported(@ag PlayArgs args);

    @ag
    DataSource createDataSource(@ag PlayArgs playArgs) throws StreamSourceException;
}
