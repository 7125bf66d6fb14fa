/*
 * Classifies audio as an int source type from 0 to 3, either from a local file path or from play
 * arguments.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerState;
import com.tencent.component.song.definition.SongType;

/**
 *
 * 解析音源类型
 */
public class SourceTypes {
    /**
     * 解析解析本地文件的音源类型
     * @param path 本地path
     * @return 音源类型
     */
    @PlayerState
    public static int parseSourceType(@Nullable String path){
        String extension = org.apache.commons.io.FilenameUtils.getExtension(path);
        // The pay-encryption check takes precedence, so such a path yields 3 whatever its
        // extension says.
        if (PayEncrypt.isPayEncrypt(path)) {
            return 3;
        } else if (extension != null && TextUtils.isDigitsOnly(extension)) {
            int type;
            try {
                type = Integer.parseInt(extension);
            } catch (NumberFormatException e) {
                return 0;
            }
            // A numeric extension outside 0–3, for example "7", falls back to 0.
            if (type >= 0 && type <= 3) {
                return type;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 根据参数，获取目标音源类型
     * @param args 参数
     * @return 解析的音源类型
     */
    @PlayerState
    public static int resolveSourceType(@NonNull PlayArgs args) {
        // Only "QQMusicSource" is handled: karaoke songs map to 2 and everything else to 0. Any
        // other provider name throws an AssertionError.
        switch (args.getProviderName()) {
            case "QQMusicSource": {
                QQMusicStreamingExtraArgs extra = args.getExtra(QQMusicStreamingExtraArgs.class);
                if (extra.getSongType() == SongType.KSONG) {
                    return 2;
                }

                return 0;
            }

            default:
                throw new AssertionError("unknown provider: " + args.getProviderName());
        }
    }
}
