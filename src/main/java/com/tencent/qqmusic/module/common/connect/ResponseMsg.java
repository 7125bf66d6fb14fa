/*
 * Carries a response across processes as a Parcelable: raw bytes, an extras Bundle, a numeric id
 * and an error text. Writing and reading use the same order: id, data length and bytes, extras
 * marker and bundle, then error text. Identity comes from the id alone: equals and hashCode look
 * only at messageId, so two responses with different data but the same id count as one in sets and
 * maps.
 */
package com.tencent.qqmusic.module.common.connect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ResponseMsg implements Parcelable {
    public static final Creator<ResponseMsg> CREATOR = new Creator() {
        public ResponseMsg createResponseMsg(Parcel parcel) {
            return new ResponseMsg(parcel);
        }

        public ResponseMsg[] createArray(int size) {
            return new ResponseMsg[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.createResponseMsg(parcel);
        }

        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };
    private static final String TAG = "ResponseMsg";
    public byte[] data;
    private Bundle extras;
    private int messageId;
    private String errorText = "";

    public ResponseMsg() {
    }

    public ResponseMsg(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public int getMessageId() {
        return this.messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.messageId);
        if (this.data != null && this.data.length > 0) {
            // This length comes before writeByteArray, which writes its own length too, so the
            // reader can size the array exactly. readByteArray expects the array it fills to match
            // the stored length; three bytes travel as 3, then 3 and the bytes.
            parcel.writeInt(this.data.length);
            parcel.writeByteArray(this.data);
        } else {
            // Null or empty data is written as length 0, so both null and an empty array come back
            // as null data.
            parcel.writeInt(0);
        }

        if (this.extras != null) {
            parcel.writeInt(1);
            parcel.writeBundle(this.extras);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.errorText);
    }

    public void readFromParcel(Parcel parcel) {
        this.messageId = parcel.readInt();

        int length;
        try {
            length = parcel.readInt();
            // A length of 0 skips reading, so data stays null in an object built from a parcel.
            if (length > 0) {
                this.data = new byte[length];
                parcel.readByteArray(this.data);
            }
        } catch (Exception ignored) {
            ;
        }

        try {
            // Marker 1 means a bundle follows; any other value leaves extras untouched.
            if (parcel.readInt() == 1) {
                this.extras = parcel.readBundle();
            }
        } catch (Exception ignored) {
        }
        // Goes through the setter so a null string becomes "", which keeps getErrorText from ever
        // returning null.
        setErrorText(parcel.readString());
    }

    public boolean equals(Object other) {
        return other != null && other instanceof ResponseMsg ? this.messageId == ((ResponseMsg)other).getMessageId() : false;
    }

    public int hashCode() {
        // Uses only messageId, like equals, so equal objects share a hash; id 5 gives 296.
        return 291 + this.messageId;
    }

    public String getErrorText() {
        return this.errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText == null ? "" : errorText;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ResponseMsg{data=");
        byte[] bytes = this.data;
        String text;
        if (bytes != null) {
            // Decodes the bytes with the platform default charset, so non-text data may print as
            // garbled characters.
            text = new String(bytes);
        } else {
            text = "";
        }

        builder.append(text);
        builder.append(", mExtra=");
        builder.append(this.extras);
        builder.append(", mId=");
        builder.append(this.messageId);
        builder.append(", mErrorText='");
        builder.append(this.errorText);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
