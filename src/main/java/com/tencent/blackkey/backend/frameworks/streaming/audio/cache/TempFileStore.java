/*
 * Contract for registering and removing temporary files, with a readiness check.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import androidx.annotation.NonNull;

import java.io.File;

public interface TempFileStore {
    void addFile(@NonNull File tempFile);

    boolean isReady();

    void removeFile(@NonNull File tempFile);

}
