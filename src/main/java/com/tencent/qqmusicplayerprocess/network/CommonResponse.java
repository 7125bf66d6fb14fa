/*
 * Holds the outcome of one network request: HTTP status, transport error, body bytes, headers,
 * extras, an optional ModuleResp and timing fields. It is a Parcelable so it can move between
 * processes. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and each optional part is prefixed by a count or a 1/0 presence flag. retCode and ok are
 * not written, so a received copy has retCode 0 and ok true. After a round trip, data is never
 * null and an empty header map comes back as null.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonResponse implements Parcelable {
    public static final Parcelable.Creator<CommonResponse> CREATOR = new Parcelable.Creator<CommonResponse>() {

        @Override
        public CommonResponse[] newArray(int size) {
            return new CommonResponse[size];
        }

        @Override
        public CommonResponse createFromParcel(Parcel in) {
            return new CommonResponse(in);
        }
    };
    public final int id;
    private final Bundle extras;
    public final int statusCode;
    public final int errorCode;
    public final String errorMessage;
    @org.jetbrains.annotations.Nullable
    private byte[] data;
    public boolean enabled = true;
    private Map<String, String> headers;
    /** 多值Header **/
    @org.jetbrains.annotations.Nullable
    private Map<String, List<String>> multiHeaders = null;
    @org.jetbrains.annotations.Nullable
    public ModuleResp moduleResp;
    private int retCode;
    /**
     * Timing fields default to -1 and are carried through the parcel at its end.
     */
    public long requestTime = -1;
    public long waitingTime = -1;
    public long totalTime = -1;
    public boolean ok = true;

    /**
     * A null or empty errorMessage is stored as "", so errorMessage is never null.
     */
    public CommonResponse(int id, int statusCode, int errorCode, String errorMessage, Bundle extras, Map<String, String> headers) {
        this.id = id;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        if (!TextUtils.isEmpty(errorMessage)) {
            this.errorMessage = errorMessage;
        } else {
            this.errorMessage = "";
        }
        this.extras = extras;
        this.headers = headers;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. A body length of 0 yields an
     * empty array rather than null.
     */
    public CommonResponse(Parcel in) {
        id = in.readInt();
        statusCode = in.readInt();
        errorCode = in.readInt();
        int dataLength = in.readInt();
        if (dataLength > 0) {
            try {
                data = new byte[dataLength];
                in.readByteArray(data);
            } catch (OutOfMemoryError error) {
                int payloadLength = in.readInt();
                in.setDataPosition(in.dataPosition() + ((payloadLength + 3) & ~3));
                data = new byte[]{};
            }

        } else {
            data = new byte[]{};
        }
        errorMessage = in.readString();

        if (in.readInt() == 1) {
            extras = in.readBundle();
        } else {
            extras = null;
        }

        // A count of 0 leaves headers null, which getHeader allows for.
        int headerSize = in.readInt();
        if (headerSize > 0) {
            headers = new HashMap<>();
            for (int i = 0; i < headerSize; i++) {
                headers.put(in.readString(), in.readString());
            }
        }

        if (in.readInt() == 1) {
            moduleResp = in.readParcelable(ModuleResp.class.getClassLoader());
        }

        // view header-value 可以重复
        int multiHeaderSize = in.readInt();
        // The map is created only for a positive count; with 0 the loop does not run and
        // multiHeaders stays null.
        if (multiHeaderSize > 0) {
            multiHeaders = new HashMap<>();
        }
        for (int i = 0; i < multiHeaderSize; i++) {
            String key = in.readString();
            List<String> values = new ArrayList<>();
            in.readStringList(values);
            multiHeaders.put(key, values);
        }

        enabled = (in.readInt() == 1);
        requestTime = in.readLong();
        waitingTime = in.readLong();
        totalTime = in.readLong();
    }

    public CommonResponse(int id, int statusCode, int errorCode, String errorMessage, Bundle extras) {
        this(id, statusCode, errorCode, errorMessage, extras, null);
    }

    public CommonResponse(int id, int statusCode, Bundle extras) {
        this(id, statusCode, extras, null);
    }

    public CommonResponse(int id, int statusCode, Bundle extras, Map<String, String> headers) {
        this(id, statusCode, 0, "", extras, headers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(statusCode);
        dest.writeInt(errorCode);
        // Null and zero-length bodies both write length 0, which the reader turns into an empty
        // array.
        if (data != null && data.length > 0) {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(errorMessage == null ? "" : errorMessage);
        if (extras != null) {
            dest.writeInt(1);
            dest.writeBundle(extras);
        } else {
            dest.writeInt(0);
        }
        // Null and empty header maps both write a count of 0.
        if (headers != null && headers.size() > 0) {
            dest.writeInt(headers.size());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }

        boolean hasModule = moduleResp != null;
        dest.writeInt(hasModule ? 1 : 0);
        if (hasModule) {
            dest.writeParcelable(moduleResp, flags);
        }

        // Each entry is a key followed by a string list, matching readStringList on the reading
        // side.
        if (multiHeaders != null) {
            dest.writeInt(multiHeaders.size());
            for (Map.Entry<String, List<String>> entry : multiHeaders.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeStringList(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        // The enabled flag and the timings close the record, after multiHeaders, to match the read
        // order.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(requestTime);
        dest.writeLong(waitingTime);
        dest.writeLong(totalTime);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Bundle getExtra() {
        return extras;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Returns null both when no headers exist and when the key is absent.
     */
    public String getHeader(String key) {
        if (headers != null) {
            return headers.get(key);
        }
        return null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMultiHeaders(@Nullable Map<String, List<String>> multiHeaders) {
        this.multiHeaders = multiHeaders;
    }

    @org.jetbrains.annotations.Nullable
    public Map<String, List<String>> getMultiHeaders() {
        return multiHeaders;
    }

    /**
     * Prints the body length and the header count instead of their contents, so logging a response
     * never dumps the body.
     */
    @Override
    public String toString() {
        int len = 0;
        int headSize = 0;
        if (data != null) {
            len = data.length;
        }
        if (headers != null) {
            headSize = headers.size();
        }
        return "CommonResponse{" +
                "id=" + id +
                ",retCode=" + retCode +
                ",statusCode=" + statusCode +
                ",errorCode=" + errorCode +
                ",errorMessage=" + errorMessage +
                ",data.length=" + len +
                ",headers.size=" + headSize +
                ",requestTime=" + requestTime +
                ",waitingTime=" + waitingTime +
                ",totalTime=" + totalTime +
                "}";
    }
}
