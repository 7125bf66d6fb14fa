/*
 * Holds one push payload with its creation time and a boolean flag, and carries it across process
 * boundaries as a Parcelable. getInstance stamps the wall-clock time, and fromIntent unpacks the
 * array a push broadcast carries. writeToParcel and CREATOR must keep the same field order for the
 * object to survive the trip.
 */
package com.tencent.wns.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message from the WNS service, carried to the app's process in a broadcast
 * (Const.PushMessage keys: the messages under DATA_KEY, their count under COUNT_KEY).
 */
public class PushData implements Parcelable {
    private byte[] data;
    private long time;
    private boolean flag;

    public static PushData getInstance() {
        PushData push = new PushData();
        // getInstance is the factory that stamps the time; a bare new PushData() leaves time at 0
        // unless a parcel fills it.
        push.time = System.currentTimeMillis();
        return push;
    }

    /**
     * The messages in a push broadcast; empty when it holds none.
     */
    public static PushData[] fromIntent(Intent intent) {
        Parcelable[] parcels = intent.getParcelableArrayExtra(Const.PushMessage.DATA_KEY);
        if (parcels == null) {
            return new PushData[0];
        }
        PushData[] datas = new PushData[parcels.length];
        for (int i = 0; i < parcels.length; i++) {
            // The cast throws ClassCastException if the broadcast's array holds any other
            // Parcelable type.
            datas[i] = (PushData) parcels[i];
        }
        return datas;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (bytes, long, int) must match createFromParcel exactly; a null data array
        // round-trips as null.
        dest.writeByteArray(data);
        dest.writeLong(time);
        // The boolean travels as an int, 1 for true, and is read back as true for any non-zero
        // value.
        dest.writeInt(flag ? 1 : 0);
    }

    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel source) {
            PushData push = new PushData();
            push.data = source.createByteArray();
            push.time = source.readLong();
            push.flag = source.readInt() != 0;
            return push;
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };
}
