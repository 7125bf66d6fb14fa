package com.tencent.blackkey.media.player;

import androidx.annotation.NonNull;

/**
 * Receives file operations and file errors reported by the player.
 */
public interface FileOperationListener {

    /**
     * Reports a file operation.
     *
     * @param operation describes the file and the kind of operation.
     */
    void onFileOperation(@NonNull FileOperation operation);

    /**
     * Reports an error on a file.
     *
     * @param filePath is the file in question.
     * @param message  is a message describing the error.
     */
    void onFileError(String filePath, String message);
}
