/*
 * Copies files through buffered streams and prepares directories, reporting success as a boolean
 * instead of throwing. The String copy overload wraps both paths in File objects and delegates to
 * the File overload. That overload checks the source, skips or clears an existing destination,
 * makes sure the parent directory exists, then streams the bytes. When the copy throws, the partly
 * written destination is deleted.
 */
package com.tencent.wesing.media.audio;

import com.tencent.component.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null) {
            return false;
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            if (!srcFile.exists() || !srcFile.isFile()) {
                return false;
            }

            // An existing destination of the same length counts as already copied, so contents are
            // never compared; a different length is deleted and rewritten.
            if (destFile.exists()) {
                if (destFile.length() == srcFile.length()) {
                    return true;
                }

                destFile.delete();
            }

            // A regular file sitting where the parent directory should be is removed so mkdirs can
            // create the directory in its place.
            File destDir = destFile.getParentFile();
            if (destDir.isFile()) {
                deleteFile(destDir);
            }

            if (!destDir.exists() && !destDir.mkdirs()) {
                return false;
            }

            bis = new BufferedInputStream(new FileInputStream(srcFile));
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            // Copies in 16 KiB chunks (0x4000 bytes); the loop ends when read returns -1 at end of
            // stream.
            byte[] buffer = new byte[0x4000];
            int read;

            while ((read = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
            }

            bos.flush();

            return true;
        } catch (Throwable e) {
            LogUtil.w(TAG, "fail to copy file", e);
            deleteFile(destFile);
            return false;
        } finally {
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LogUtil.w(TAG, e);
                }
            }

            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtil.w(TAG, e);
                }
            }
        }
    }

    private static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Ensures a directory exists at path, first deleting a regular file with that name; a null
     * path is ignored and a failed mkdirs is not reported.
     */
    public static void createDirectory(String path) {
        if (path == null) {
            return;
        }

        File dir = new File(path);
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
