/*
 * Returns a cached file only at exactly the requested quality and only if the file exists on disk.
 * Missing extra args, an empty path or a missing file give null, and the local flag is not used.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.CacheSongManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

import java.io.File;

class CachePathStrictLoadStrategy implements LoadStrategy {
    @Nullable
    @Override
    public PlayPath loadPath(@NonNull Context context, @NonNull PlayArgs player, SongQuality quality, boolean local) {
        QQMusicStreamingExtraArgs extra = player.getExtra(QQMusicStreamingExtraArgs.class);
        if (extra == null) {
            return null;
        }

        // 获取缓存文件路径，返回
        String cachePath = ContextUtilKt.modularContext(context).getManager(CacheSongManager.class).getCachePath(extra, quality);
        if (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            return new PlayPath(cachePath, quality);
        }

        return null;
    }
}
