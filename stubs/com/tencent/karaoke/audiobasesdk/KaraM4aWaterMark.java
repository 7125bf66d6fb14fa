package com.tencent.karaoke.audiobasesdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the audio base SDK's native quality mark writer: writes the file to the temp path
 * unchanged (no mark).
 */
public class KaraM4aWaterMark {

    public static String getTempFilePath(String path) {
        return path + ".tmp";
    }

    public static int writeWaterMark(String srcPath, String dstPath, int quality) {
        try (InputStream in = new FileInputStream(new File(srcPath));
             OutputStream out = new FileOutputStream(new File(dstPath))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
