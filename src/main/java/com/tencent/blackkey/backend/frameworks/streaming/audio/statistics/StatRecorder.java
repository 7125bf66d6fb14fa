/*
 * Collects file-level diagnostics: each reported error is stored in the caller's Bundle as a
 * string under its error type, and each file operation is added to the caller's set. Both
 * containers belong to the caller and are changed in place.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.FileOperationListener;

import java.util.Set;

public class StatRecorder implements FileOperationListener {
    private final Bundle bundle;
    private final Set<FileOperation> listeners;

    public StatRecorder(@NonNull Bundle bundle,
                        @NonNull Set<FileOperation> listeners) {
        this.bundle = bundle;
        this.listeners = listeners;
    }

    @Override
    public void onFileError(String errorType, String errorDetail) {
        // A repeated error type replaces the earlier detail, because Bundle keeps one value per
        // key.
        bundle.putString(errorType, errorDetail);
    }

    @Override
    public void onFileOperation(@NonNull FileOperation fileOperation) {
        listeners.add(fileOperation);
    }
}
