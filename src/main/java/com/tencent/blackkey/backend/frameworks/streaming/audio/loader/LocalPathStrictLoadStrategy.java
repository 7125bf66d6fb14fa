/*
 * Returns the downloaded file recorded for the player's uri only when its quality exactly equals
 * the requested one. The local flag is ignored, and a missing record or an empty path gives null.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.IPlayMediaLocalPathRepo;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

import dordara.paradox.data.store.model.LocalFileInfo;

class LocalPathStrictLoadStrategy implements LoadStrategy {
    private static final String TAG = "LocalPathStrictLoadStrategy";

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

        SongQuality downloadBitrate = SongQuality.of(localFileInfo.getQuality());
        // This is an identity comparison, so a download of higher quality than requested is
        // rejected too, and a NULL download quality matches only a NULL request.
        if (quality == downloadBitrate) {
            Logger.info(TAG, "[load] got cache: %s, bitrate: %s", downloadPath, downloadBitrate);
            return new PlayPath(downloadPath, downloadBitrate);
        } else {
            Logger.info(TAG, "[load] downloadBitrate (%s) != bitrate (%s) . abandon.", downloadBitrate, quality);
            return null;
        }
    }
}
