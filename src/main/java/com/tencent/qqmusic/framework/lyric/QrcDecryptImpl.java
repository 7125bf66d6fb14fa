/*
 * Turns a hex string into text. It converts the hex to bytes, passes them to
 * QRCDesDecrypt.desDecrypt, zlib-inflates that same array and decodes it with the platform default
 * charset. Results are kept in a static four-entry LruCache shared by all instances and keyed by
 * the input's hash code.
 */
package com.tencent.qqmusic.framework.lyric;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.bribetro.lyric.TextConverter;
import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.qqmusic.business.lyricnew.QRCDesDecrypt;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class QrcDecryptImpl implements TextConverter {
    private static final String TAG = "QRCDecryptImpl";
    private static LruCache<String, String> cache = new LruCache<>(4);
    /**
     * When true, convert skips the cache lookup but still stores each result.
     */
    static boolean disableCache = false;

    private byte[] inflate(byte[] data) throws DataFormatException {
        ByteArrayOutputStream stream = null;
        Inflater inflater = null;
        try {
            inflater = new Inflater();
            inflater.setInput(data);
            stream = new ByteArrayOutputStream(1);
            // Output is drained through a 1024-byte pooled buffer; a zero count, meaning more
            // input or a dictionary is needed, ends the loop instead of spinning.
            byte[] buf = CacheBytesManager.getInstance().getBytePool().getBuffer(1024);
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                if (count <= 0) {
                    break;
                }
                stream.write(buf, 0, count);
            }
            return stream.toByteArray();
        } finally {
            ClosableUtils.closeAll(stream);
            if (inflater != null) {
                // end() releases the inflater's native memory even when inflation throws.
                inflater.end();
            }
        }
    }

    @Override
    public String convert(String str) {
        // Inputs with equal hash codes share a key, and an empty cached string counts as a miss.
        String str2 = "key_" + str.hashCode();
        if (!disableCache) {
            String cached = cache.get(str2);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        byte[] hexToBytes = hexToBytes(str);
        if (hexToBytes == null) {
            throw new RuntimeException("failed to get bytes");
        }
        QRCDesDecrypt.desDecrypt(hexToBytes, hexToBytes.length);
        byte[] inflated;
        try {
            inflated = inflate(hexToBytes);
        } catch (DataFormatException e) {
            throw new RuntimeException("failed to unzip", e);
        }
        String result = new String(inflated);
        cache.put(str2, result);
        return result;
    }

    /**
     * Takes two hex digits per byte, high nibble first; for example, "1F" gives (1<<4)|15 = 31,
     * and an odd trailing character is ignored.
     */
    private byte[] hexToBytes(String str) {
        String upper = str.toUpperCase();
        int length = upper.length() / 2;
        char[] chars = upper.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bytes[i] = (byte) ((hexToNibble(chars[i2]) << 4) | hexToNibble(chars[i2 + 1]));
        }
        return bytes;
    }

    /**
     * Non-hex characters map to 0 rather than failing.
     */
    private byte hexToNibble(char c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - 48);
        }
        if (c >= 'A' && c <= 'F') {
            return (byte) ((c - 65) + 10);
        }
        if (c < 'a' || c > 'f') {
            return (byte) 0;
        }
        return (byte) ((c - 97) + 10);
    }
}
