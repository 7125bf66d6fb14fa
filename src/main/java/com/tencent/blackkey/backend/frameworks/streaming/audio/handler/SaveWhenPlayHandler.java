/*
 * TempFileStore that keeps the play arguments but stores nothing: adding and removing files have
 * no effect, and isReady always returns false.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.handler;

import androidx.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.TempFileStore;
import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

/**
 * 边播放边下载播放器缓存策略
 */
public class SaveWhenPlayHandler implements TempFileStore {
    private static final String TAG = "SaveWhenPlayHandler";

    @NonNull
    private final PlayArgs player;

    public SaveWhenPlayHandler(@NonNull PlayArgs player) {
        this.player = player;
    }

    @Override
    public void addFile(@NonNull File file) {
    }

    @Override
    public void removeFile(@NonNull File file) {
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
