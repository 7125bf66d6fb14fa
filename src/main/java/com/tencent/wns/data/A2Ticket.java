/*
 * Holds several byte-array ticket fields plus an int of flags, and carries them across Android
 * Parcels. writeToParcel and readFromParcel must keep the same field order, since the parcel
 * stores values one after another with no names. CREATOR builds an empty ticket and fills it
 * through readFromParcel. encryptWith is the only method that does more than store data: it hands
 * this ticket's key and another ticket's key to DataUtils.encrypt.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.data.DataUtils;
import com.tencent.base.util.ParcelUtils;

public final class A2Ticket implements Parcelable {

    private byte[] ticketKey;
    private byte[] ticketIv;
    private byte[] ticketSig;
    private byte[] ticketData;
    private byte[] ticketPad;
    private byte[] ticketCookie;
    private byte[] ticketToken;
    private byte[] ticketExtra;
    private int ticketFlags;

    /**
     * Returns null without calling encrypt when the other ticket or its key is null. Otherwise it
     * returns whatever DataUtils.encrypt yields, with this ticket's key as the first argument and
     * t's key as the second.
     */
    public byte[] encryptWith(B2Ticket t) {
        if (t != null && t.getKey() != null) {
            return DataUtils.encrypt(getTicketKey(), t.getKey());
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: key, signature, data, pad, cookie, extra,
     * then the flags int. Changing one side without the other shifts every later field and
     * misreads the rest of the parcel.
     */
    public void readFromParcel(Parcel in) {
        setTicketKey(ParcelUtils.readByteArray(in));
        setTicketSig(ParcelUtils.readByteArray(in));
        setTicketData(ParcelUtils.readByteArray(in));
        setTicketPad(ParcelUtils.readByteArray(in));
        setTicketCookie(ParcelUtils.readByteArray(in));
        setTicketExtra(ParcelUtils.readByteArray(in));
        setTicketFlags(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeByteArray(dest, getTicketKey());
        ParcelUtils.writeByteArray(dest, getTicketSig());
        ParcelUtils.writeByteArray(dest, getTicketData());
        ParcelUtils.writeByteArray(dest, getTicketPad());
        ParcelUtils.writeByteArray(dest, getTicketCookie());
        ParcelUtils.writeByteArray(dest, getTicketExtra());
        dest.writeInt(ticketFlags);
    }

    /**
     * Declared with a raw Creator type, so createFromParcel and newArray return Object and
     * Object[]. Each simply delegates to the typed helper next to it.
     */
    public static final Parcelable.Creator<A2Ticket> CREATOR = new Parcelable.Creator() {

        // Builds a no-arg ticket and lets readFromParcel fill it, so the field order is defined in
        // one place only.
        public A2Ticket createTicket(Parcel in) {
            A2Ticket msg = new A2Ticket();
            msg.readFromParcel(in);
            return msg;
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createTicket(source);
        }

        public A2Ticket[] createTicketArray(int size) {
            return new A2Ticket[size];
        }

        @Override
        public Object[] newArray(int size) {
            return createTicketArray(size);
        }
    };

    public byte[] getTicketKey() {
        return ticketKey;
    }

    public void setTicketKey(byte[] ticketKey) {
        this.ticketKey = ticketKey;
    }

    public byte[] getTicketIv() {
        return ticketIv;
    }

    public void setTicketIv(byte[] ticketIv) {
        this.ticketIv = ticketIv;
    }

    public byte[] getTicketToken() {
        return ticketToken;
    }

    public void setTicketToken(byte[] ticketToken) {
        this.ticketToken = ticketToken;
    }

    public byte[] getTicketSig() {
        return ticketSig;
    }

    public void setTicketSig(byte[] ticketSig) {
        this.ticketSig = ticketSig;
    }

    public byte[] getTicketData() {
        return ticketData;
    }

    public void setTicketData(byte[] ticketData) {
        this.ticketData = ticketData;
    }

    public byte[] getTicketPad() {
        return ticketPad;
    }

    public void setTicketPad(byte[] ticketPad) {
        this.ticketPad = ticketPad;
    }

    public byte[] getTicketCookie() {
        return ticketCookie;
    }

    public void setTicketCookie(byte[] ticketCookie) {
        this.ticketCookie = ticketCookie;
    }

    public int getTicketFlags() {
        return ticketFlags;
    }

    public void setTicketFlags(int ticketFlags) {
        this.ticketFlags = ticketFlags;
    }

    public byte[] getTicketExtra() {
        return ticketExtra;
    }

    public void setTicketExtra(byte[] ticketExtra) {
        this.ticketExtra = ticketExtra;
    }
}
