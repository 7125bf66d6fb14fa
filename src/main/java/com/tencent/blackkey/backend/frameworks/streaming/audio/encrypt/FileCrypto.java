/*
 * Copies a file to a target path while XOR-ing part of its leading bytes with a key, then deletes
 * the source only after the whole copy has succeeded. The key is applied in alternating key-sized
 * blocks: one block is XORed, the next passes through unchanged, and so on. Reads that begin while
 * the running total is still below MAX_ENCRYPTED_BYTES are processed this way. Later reads are
 * written as-is. Any failure during the copy is rethrown as an IOException, and the source is
 * kept.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCrypto {

    /**
     * This limit is checked once per read, before the chunk is handled. A chunk that starts below
     * 5,242,880 bytes is processed in full, so the XORed region can extend past the limit by up to
     * one buffer minus a byte.
     */
    public static final int MAX_ENCRYPTED_BYTES = 5 * 1024 * 1024; //前5M加密
    public static final int BUFFER_SIZE = 200 * 1024;

    /**
     * XORs the first part of the file with the key (every other key-sized block) into target.
     * The source file is deleted after a complete copy.
     */
    public static boolean decryptFile(@NonNull String url, @NonNull String target, @NonNull byte[] key) throws IOException {
        // Empty paths return false before any file is opened or created.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }

        File file = new File(url);
        if (!file.exists()) {
            return false;
        }

        Logger.debug("encryptdecrypt", "decryptFile old path:" + url + "\r\n"
                + "new path:" + target);

        final int keySize = key.length;
        // An empty key returns false here, before the streams are opened; otherwise
        // key[buffer_pos] would fail on the first byte.
        if (keySize == 0) {
            return false;
        }

        // The source is opened first, so if the target cannot be created or opened, the catch
        // below closes this stream before rethrowing.
        FileInputStream fis = new FileInputStream(file);

        FileOutputStream fos;
        try {
            File target_file = new File(target);
            if (!target_file.exists()) {
                target_file.createNewFile();
            }
            fos = new FileOutputStream(target_file);
        } catch (IOException e) {
            try {
                fis.close();
            } catch (IOException ignored) {
            }
            throw e;
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        // The block parity (0 or 1) and buffer_pos live outside the read loop, so the key pattern
        // carries across chunk boundaries. With a 4-byte key, bytes 0–3 are XORed, bytes 4–7 are
        // unchanged, bytes 8–11 are XORed, and so on.
        int size, total = 0;
        int block = 0;
        int buffer_pos = 0;
        boolean copied = false;
        try {
            while ((size = fis.read(buffer)) != -1) {
                if (total < MAX_ENCRYPTED_BYTES) {
                    for (int temp = 0; temp < size; ++temp) {
                        if (block == 0) {
                            buffer[temp] ^= key[buffer_pos];
                        }
                        buffer_pos++;
                        if (buffer_pos == keySize) {
                            block++;
                            block %= 2;
                            buffer_pos = 0;
                        }
                    }
                    fos.write(buffer, 0, size);
                    total += size;
                } else {
                    fos.write(buffer, 0, size);
                }
            }
            // Reached only when the loop ends normally, which is what allows the finally block to
            // delete the source.
            copied = true;
            return true;
        } catch (Exception ex) {
            throw new IOException("failed to encrypt", ex);
        } finally {
            // The source is deleted here only when the copy completed.
            ClosableUtils.closeAll(fis, fos);
            if (copied && file.exists()) {
                file.delete();
            }
        }
    }
}
