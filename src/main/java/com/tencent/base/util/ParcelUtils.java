package com.tencent.base.util;

import android.os.Parcel;

/**
 * Byte arrays in a Parcel that may be null: a length of -1 stands for null.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeByteArray(Parcel dest, byte[] data) {
        if (data == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        }
    }

    public static byte[] readByteArray(Parcel in) {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        in.readByteArray(data);
        return data;
    }
}
