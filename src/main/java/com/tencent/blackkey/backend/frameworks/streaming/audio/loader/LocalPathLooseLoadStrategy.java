/*
 * Looks up the downloaded file recorded for the player's uri in IPlayMediaLocalPathRepo. With
 * local preference on, any recorded path is returned whatever its quality. Otherwise the download
 * must be at least the requested quality, or be of unknown quality. The path is not checked on
 * disk.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.IPlayMediaLocalPathRepo;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

import dordara.paradox.data.store.model.LocalFileInfo;

class LocalPathLooseLoadStrategy implements LoadStrategy {
    private static final String TAG = "LocalPathLooseLoadStrategy";

    @Nullable
    @Override
    public PlayPath loadPath(@NonNull Context context, @NonNull PlayArgs player, SongQuality quality, boolean local) {
        IPlayMediaLocalPathRepo localPathRepo = ContextUtilKt.modularContext(context).getManager(IPlayMediaLocalPathRepo.class);

        LocalFileInfo localFileInfo = localPathRepo.get(player.getUri());
        if (localFileInfo == null) {
            return null;
        }

        String downloadPath = localFileInfo.getPath();
        if (TextUtils.isEmpty(downloadPath)) {
            Logger.info(TAG, "[load] not file path for song: " + player.getSongId());
            // 存在数据库中，但是没有下载地址
            return null;
        }

        // The stored quality value is converted through SongQuality.of; the result may be NULL.
        SongQuality downloadBitrate = SongQuality.of(localFileInfo.getQuality());

        if (local) {
            Logger.info(TAG, "[load] prefer local. use local path: %s, bitrate: %s.", downloadPath, downloadBitrate);
            return new PlayPath(downloadPath, downloadBitrate);
        }

        // 如果不偏好本地，判断具体的音质是否够用
        if (downloadBitrate == SongQuality.NULL || QQMusicStreamingExtraArgs.compareQuality(downloadBitrate, quality) >= 0) {
            Logger.info(TAG, "[load] got path: %s, bitrate: %s", downloadPath, downloadBitrate);
            return new PlayPath(downloadPath, downloadBitrate);
        } else {
            Logger.info(TAG, "[load] downloadBitrate (%s) != bitrate (%s) and not prefer local. abandon.", downloadBitrate, quality);
            return null;
        }
    }
}
