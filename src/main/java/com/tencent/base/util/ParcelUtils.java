package com.tencent.base.util;

import android.os.Parcel;

/**
 * Byte arrays in a Parcel that may be null (Parcel writes a length of -1 for null).
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeByteArray(Parcel dest, byte[] data) {
        dest.writeByteArray(data);
    }

    public static byte[] readByteArray(Parcel in) {
        return in.createByteArray();
    }
}
