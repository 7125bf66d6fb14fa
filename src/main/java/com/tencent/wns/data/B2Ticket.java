/*
 * Holds an account's B2 ticket bytes and session key and carries them between processes as a
 * Parcelable. The arrays are kept and returned as given, not copied.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.ParcelUtils;

/**
 * The B2 ticket of an account: the ticket itself and its session key.
 */
public final class B2Ticket implements Parcelable {
    private byte[] ticket;
    private byte[] key;

    public B2Ticket() {
    }

    public B2Ticket(byte[] ticket, byte[] key) {
        this.ticket = ticket;
        this.key = key;
    }

    public byte[] getTicket() {
        return ticket;
    }

    public byte[] getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ticket is written first and then the key, and createFromParcel must read them in the
        // same order.
        ParcelUtils.writeByteArray(dest, ticket);
        ParcelUtils.writeByteArray(dest, key);
    }

    public static final Creator<B2Ticket> CREATOR = new Creator<B2Ticket>() {
        @Override
        public B2Ticket createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the ticket is read before the key,
            // matching the write order.
            return new B2Ticket(ParcelUtils.readByteArray(source), ParcelUtils.readByteArray(source));
        }

        @Override
        public B2Ticket[] newArray(int size) {
            return new B2Ticket[size];
        }
    };
}
