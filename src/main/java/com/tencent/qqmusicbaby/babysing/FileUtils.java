/*
 * Resolves the app's storage directory for recordings and song assets, builds file paths under it,
 * and offers helpers to copy assets and files, read files into bytes or text, and close streams
 * without throwing. The base path is computed once by getFilePath when the class loads and is
 * cached in filePath. The path helpers read it through getFilePathString and create the directory
 * on demand. Most helpers report failure by logging and returning null or false instead of
 * throwing, so callers must check results.
 */
package com.tencent.qqmusicbaby.babysing;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.kg.hippy.loader.HippyGlobal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Subfolder name with a trailing separator, appended only on the fallback branches of
     * getFilePath and in getExternalDir.
     */
    public static final String RECORD_DIR = "RecordDemo" + File.separator;
    /**
     * Set once during class initialization, so HippyGlobal.context must already hold a context
     * before any FileUtils member is first touched; later storage changes are not seen.
     */
    private static volatile String filePath = getFilePath().getAbsolutePath();
    private static volatile String externalDir = getExternalDir();

    /**
     * Prefers the app-specific external files directory and returns it as is, without RECORD_DIR.
     * Only when that is null does it fall back to RecordDemo under the shared external root, then
     * to RecordDemo under internal files if the root is also null. Nothing is created here.
     */
    public static File getFilePath() {
        File appDir = HippyGlobal.context.getExternalFilesDir(null);
        if (appDir == null) {
            File root = Environment.getExternalStorageDirectory();
            if (root == null) {
                Log.d(TAG, "getFilePath -> use internal storage");
                return new File(HippyGlobal.context.getFilesDir(), RECORD_DIR);
            }
            Log.d(TAG, "getFilePath -> use external storage");
            return new File(root, RECORD_DIR);
        } else {
            Log.d(TAG, "getFilePath -> use external storage");
            return new File(appDir.getAbsolutePath() + File.separator);
        }
    }

    /**
     * Gives the absolute path of RecordDemo under the shared external root, or null when that root
     * is null; the directory is not created.
     */
    private static String getExternalDir() {
        Log.d(TAG, "getExternalDir -> use external storage");
        if (Environment.getExternalStorageDirectory() == null) {
            return null;
        } else {
            return new File(Environment.getExternalStorageDirectory(), RECORD_DIR).getAbsolutePath();
        }
    }

    public static String getFilePathString() {
        return filePath;
    }

    public static String getExternalDirPath() {
        return externalDir;
    }

    /**
     * Builds filePath plus "/pcm" and creates it if missing; a failed mkdirs or a
     * SecurityException is only logged, so the returned path may not exist.
     */
    public static String getPcmDir() {
        String pathName = getFilePathString() + File.separator + "pcm";
        File file = new File(pathName);
        if (!file.exists()) {
            boolean mkdirResult = false;
            try {
                mkdirResult = file.mkdirs();
            } catch (SecurityException e) {
                Log.i(TAG, "exception happen when mkdirs");
            }
            if (!mkdirResult) {
                Log.w(TAG, "mkdirs failed:" + pathName);
            }
        }
        return pathName;
    }

    /**
     * Ensures the base directory exists, ignoring the mkdirs result, then appends the name and a
     * fixed suffix. For name "song1" this gives filePath + "/song1_lyric.qrc"; the next three
     * methods differ only in suffix.
     */
    public static String getLyricPath(String name) {
        File file = new File(getFilePathString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return getFilePathString() + File.separator + name + "_lyric.qrc";
    }

    public static String getNotePath(String name) {
        File file = new File(getFilePathString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return getFilePathString() + File.separator + name + "_note.oke";
    }

    public static String getObbPath(String name) {
        File file = new File(getFilePathString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return getFilePathString() + File.separator + name + "_obb.tkm";
    }

    public static String getOriPath(String name) {
        File file = new File(getFilePathString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return getFilePathString() + File.separator + name + "_ori.tkm";
    }

    /**
     * 拷贝assets下的文件到目标路径
     *
     * @param fileName assets下的文件名
     * @param destPath 目标文件路径
     */
    public static void copyAsset(Context context, String fileName, String destPath) {
        AssetManager assetManager = context.getAssets();
        InputStream assetStream = null;
        OutputStream toStream = null;
        try {
            assetStream = assetManager.open(fileName);
            // FileOutputStream creates or truncates destPath, so an existing file is replaced, and
            // a failed copy can leave a partial file.
            toStream = new FileOutputStream(new File(destPath));
            copyStream(assetStream, toStream);
            assetStream.close();
            toStream.flush();
            toStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + fileName, e);
        } finally {
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
            if (toStream != null) {
                try {
                    toStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    /**
     * Copies in 16 KiB chunks until read returns -1, writing only the bytes actually read; neither
     * stream is closed here.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buff = new byte[16 * 1024];
        int length = 0;
        while ((length = is.read(buff)) != -1) {
            os.write(buff, 0, length);
        }
    }

    /**
     * Returns null when the file cannot be opened, and also whenever streamToBytes returns null,
     * which includes an empty file.
     */
    public static byte[] readFileBytes(@NonNull File file) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.v(TAG, "readString\uff1a\u6587\u4ef6\u4e0d\u5b58\u5728", e);
            return null;
        }
        byte[] fileByteArray = streamToBytes(is);
        try {
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "file colse 1st try:", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "2nd:", e);
            }
        }
        return fileByteArray;
    }

    /**
     * Follows the same steps as readFileBytes but decodes through streamToString, so a missing or
     * empty file yields null.
     */
    public static String readFileString(@NonNull File file) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.v(TAG, "readString\uff1a\u6587\u4ef6\u4e0d\u5b58\u5728", e);
            return null;
        }
        String fileString = streamToString(is);
        try {
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "file colse 1st try:", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "2nd:", e);
            }
        }
        return fileString;
    }


    public static String streamToString(InputStream is) {
        byte[] fileByteArray = streamToBytes(is);
        String fileString = null;
        if (fileByteArray == null) {
            return null;
        } else {
            try {
                // Decodes with the platform default charset; an OutOfMemoryError leaves fileString
                // null, which is returned.
                fileString = new String(fileByteArray);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "readString:OutOfMemoryError", e);
            }
            return fileString;
        }
    }


    /**
     * Sizes the array from available() and fills it with one read call. A null stream, an error,
     * or zero length ends in null, never an empty array: available() of 0 makes a 0-length array
     * that the check below turns into null.
     */
    public static byte[] streamToBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] fileByteArray = null;
        try {
            int len = is.available();
            fileByteArray = new byte[len];
            is.read(fileByteArray);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "1st" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "1st:" + e.toString());
        }
        if (fileByteArray == null || fileByteArray.length == 0) {
            Log.d(TAG, "\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25");
            return null;
        } else {
            return fileByteArray;
        }
    }

    /**
     * Returns true only after every chunk is written and the output is flushed. A missing source,
     * an unwritable destination or any read or write error gives false. Output is closed before
     * input.
     */
    public static boolean copyFile(File src, File desc) {
        boolean result = false;
        FileInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new BufferedOutputStream(new FileOutputStream(desc));
            byte[] b = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            out.flush();
            result = true;
        } catch (IOException e) {
            result = false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        return result;
    }

    /**
     * Chunk size of 4096 bytes used by copyFile.
     */
    public final static int BUFFER_SIZE = 1024 * 4;

    /**
     * Returns true only when the object is one of the five recognized types and its close
     * succeeds; null, any other type, or an IOException gives false.
     */
    public static boolean closeQuietly(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            if (obj instanceof InputStream) {
                ((InputStream) obj).close();
            } else if (obj instanceof OutputStream) {
                ((OutputStream) obj).close();
            } else if (obj instanceof Reader) {
                ((Reader) obj).close();
            } else if (obj instanceof Writer) {
                ((Writer) obj).close();
            } else if (obj instanceof RandomAccessFile) {
                ((RandomAccessFile) obj).close();
            } else {
                return false;
            }
            return true;
        } catch (IOException e) {
            //ignore
        }
        return false;
    }

}
