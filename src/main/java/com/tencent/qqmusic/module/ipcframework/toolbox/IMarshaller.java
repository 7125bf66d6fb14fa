package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.os.Parcelable;

/**
 * Turns a Parcelable into bytes and back (for the file and shared-memory bridges).
 */
public interface IMarshaller {

    byte[] marshall(Parcelable parcelable);

    <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator);
}
