/*
 * Static file helpers for the push component: copying an asset or a file into a directory that is
 * created when absent, making sure a directory exists, checking a file against an expected MD5 hex
 * string, and recursively deleting files whose names mention push. Both copy methods open their
 * own streams and pass them to the private copyStream loop, which never closes them, so each
 * caller closes its streams in its own finally block. Copy and hashing failures are logged through
 * PushLog rather than thrown; copyFile and computeMd5 report them as false or null, while
 * copyAsset returns nothing.
 */
package com.tencent.component.thirdpartypush.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Copy an asset file into a directory
     *
     * @param context Context to read the assets from
     * @param path Asset file path
     * @param destPath Destination directory
     */
    public static void copyAsset(Context context, String path, String destPath) {
        PushLog.debug(TAG, "copy asset from " + path + " to" + destPath);

        // The mkdirs result is ignored; if the directory cannot be created, opening the
        // FileOutputStream throws and the failure is logged below.
        File dir = new File(destPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(path);
            // The asset path doubles as the destination name under destPath, so asset "lib.so"
            // with destPath "/data/x" is written to /data/x/lib.so.
            File destFile = new File(destPath, path);
            out = new FileOutputStream(destFile);
            copyStream(in, out);
            // Streams are closed and nulled on success so the finally block skips them; only an
            // exception leaves them non-null for the finally block to close.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException ioe) {
            PushLog.error(TAG, "Failed to copy asset file: " + path, ioe);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Copy a file into a directory under the given name
     *
     * @param sourceFile Source file path
     * @param destPath Destination directory
     * @param filename Destination file name
     * @return true if the file was copied
     */
    public static boolean copyFile(String sourceFile, String destPath, String filename) {
        PushLog.debug(TAG, "copy:" + sourceFile + " " + destPath +" " +filename);
        // A null or empty argument returns false before any directory is created.
        if (TextUtils.isEmpty(sourceFile) || TextUtils.isEmpty(destPath) || TextUtils.isEmpty(filename)) {
            return false;
        }

        File dir = new File(destPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(new File(sourceFile));
            File destFile = new File(destPath, filename);
            out = new FileOutputStream(destFile);
            copyStream(in, out);
            out.flush();

            // The finally block still closes both streams before this true reaches the caller; a
            // failing close only logs a warning and does not change the result.
            return true;
        } catch (IOException ioe) {
            PushLog.error(TAG, "Failed to copy file: " + destPath+"/" + filename + ioe.getClass().getSimpleName());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    PushLog.warn(TAG, e.getClass().getSimpleName(), e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PushLog.warn(TAG, e.getClass().getSimpleName(), e);
                }
            }
        }

        return false;
    }

    /**
     * 确保目录存在
     * 
     * @param path 目录路径
     * @return true：目录存在或者创建成功；false：目录路径是一个文件路径或者目录创建失败
     */
    public static boolean ensureDirectory(String path) {
        boolean success = false;
        File file = new File(path);
        // A missing path is created together with its parents and the mkdirs result is returned;
        // an existing path counts as success unless it is a regular file.
        if (!file.exists()) {
            success = file.mkdirs();
        } else {
            success = !file.isFile();
        }
        return success;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, writing only the bytes actually read;
     * neither stream is flushed or closed here, so that stays with the caller.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int byteCount = 0;
        while ((byteCount = in.read(buffer)) != -1) {
            out.write(buffer, 0, byteCount);
        }
    }

    /**
     * 验证文件的MD5值
     * 
     * @param filePath 文件路径
     * @param md5 MD5字符串
     * @return true：验证成功；false，文件不存在或者验证失败
     */
    public static boolean verifyMd5(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }
        String realMd5 = computeMd5(new File(filePath));
        if (realMd5 == null) {
            return false;
        }
        // Comparing as numbers ignores case and leading zeros, which matters because computeMd5
        // drops leading zeros: a digest starting with byte 0x0f prints as 31 hex digits yet still
        // equals the 32-digit expected value. A non-hex md5 makes this constructor throw
        // NumberFormatException, which this method does not catch.
        BigInteger expected = new BigInteger(md5, 16);
        BigInteger real = new BigInteger(realMd5, 16);
        if (!expected.equals(real)) {
            return false;
        }
        return true;
    }

    /**
     * 计算MD5的值
     * 
     * @param file 输入文件
     * @return 成功：MD5字符串；失败：null
     */
    public static String computeMd5(File file) {
        // Directories and missing paths return null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        byte[] buf = new byte[4096];
        MessageDigest digest = null;
        FileInputStream in = null;
        BufferedInputStream bin = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            bin = new BufferedInputStream(in);
            int len;
            while ((len = bin.read(buf, 0, buf.length)) != -1) {
                digest.update(buf, 0, len);
            }
            try {
                // Closing the buffered wrapper also closes the underlying FileInputStream, so in
                // is cleared; if this close throws, in stays set and the finally block closes it.
                bin.close();
                in = null;
            } catch (IOException e) {
                // The file stream is then closed in finally
            }
            bin = null;
            // Signum 1 reads the digest bytes as a positive number, so the hex string never has a
            // minus sign.
            BigInteger b = new BigInteger(1, digest.digest());
            return b.toString(16);
        } catch (Exception e) {
            PushLog.warn(TAG, e.getClass().getSimpleName(), e);
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                    in = null;
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return null;
    }

    /**
     * Deletes the file, and recursively its children, if its name contains "push" or "Push".
     *
     * @param file File or directory to delete
     * @return true if the file was deleted
     */
    public static boolean deletePushFiles(File file) {
        // Children go first because File.delete removes only empty directories.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                deletePushFiles(new File(file, children[i]));
            }
        }
        // Each file is matched on its own name, so a "push" directory that holds "data.txt" keeps
        // that child, stays non-empty and its delete returns false.
        if (file.getName().contains("push") || file.getName().contains("Push")) {
            return file.delete();
        } else {
            PushLog.error(TAG, "delete push sdk old file fail !");
        }
        return false;
    }
}
