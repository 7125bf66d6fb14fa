package com.tencent.qqmusiccommon.cgi.converter.base;

import android.os.Parcel;

/**
 * Writes a module item's param or value into a Parcel and reads it back, and prints it.
 */
public interface MRItemParcelable<T> {

    void toParcel(Parcel dest, int flags, T data);

    T fromParcel(Parcel src);

    String toString(T data);
}
