/*
 * Carries the outcome of one network request and can be sent across processes as a Parcelable. It
 * holds the request id, HTTP status, transport error code and message, raw body bytes, an extra
 * Bundle, headers and an optional ModuleResp. writeToParcel and the Parcel constructor must use
 * the same order: requestId, statusCode, errorCode, length-prefixed data, errorMessage, flagged
 * Bundle, count-prefixed header pairs, flagged ModuleResp. retCode is not parceled, so it reads 0
 * on the receiving side unless set again.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;

import java.util.HashMap;
import java.util.Map;

public class CommonResponse implements Parcelable {
  /**
   * Null until setData or unparceling; after unparceling it is never null, and an empty array
   * means there was no body.
   */
  private byte[] data;
  
  public final int requestId;
  
  private int retCode;
  
  public final int statusCode;
  
  public final int errorCode;
  
  public final String errorMessage;
  
  private final Bundle extraBundle;
  
  private Map<String, String> headers;
  
  /**
   * Public and mutable; it is parceled only when non-null, behind a presence flag.
   */
  public ModuleResp moduleResp;
  
  public CommonResponse(int requestId, int statusCode, Bundle extraBundle) {
    this(requestId, statusCode, extraBundle, null);
  }
  
  public CommonResponse(int requestId, int statusCode, Bundle extraBundle, Map<String, String> headers) {
    this(requestId, statusCode, 0, "", extraBundle, headers);
  }
  
  public CommonResponse(int requestId, int statusCode, int errorCode, String errorMessage, Bundle extraBundle) {
    this(requestId, statusCode, errorCode, errorMessage, extraBundle, null);
  }
  
  public CommonResponse(int requestId, int statusCode, int errorCode, String errorMessage, Bundle extraBundle, Map<String, String> headers) {
    this.requestId = requestId;
    this.statusCode = statusCode;
    this.errorCode = errorCode;
    // A null or empty message is stored as "", so errorMessage is non-null after this constructor.
    if (!TextUtils.isEmpty(errorMessage)) {
      this.errorMessage = errorMessage;
    } else {
      this.errorMessage = "";
    } 
    this.extraBundle = extraBundle;
    this.headers = headers;
  }
  
  public static final Parcelable.Creator<CommonResponse> CREATOR = new Parcelable.Creator<CommonResponse>() {
      @Override
      public CommonResponse createFromParcel(Parcel parcel) {
        return new CommonResponse(parcel);
      }
      
      @Override
      public CommonResponse[] newArray(int size) {
        return new CommonResponse[size];
      }
    };
  
  public CommonResponse(Parcel parcel) {
    this.requestId = parcel.readInt();
    this.statusCode = parcel.readInt();
    this.errorCode = parcel.readInt();
    // The writer sends 0 for both null and empty data, so both come back as an empty array.
    int size = parcel.readInt();
    if (size > 0) {
      try {
        this.data = new byte[size];
        parcel.readByteArray(this.data);
      } catch (OutOfMemoryError outOfMemoryError) {
        this.data = new byte[0];
      } 
    } else {
      this.data = new byte[0];
    } 
    this.errorMessage = parcel.readString();
    // Flag 1 means a Bundle follows; any other value leaves extraBundle null.
    if (parcel.readInt() == 1) {
      this.extraBundle = parcel.readBundle();
    } else {
      this.extraBundle = null;
    } 
    // With a count of 0 headers stays null rather than an empty map, so a sender's empty map
    // arrives as null.
    size = parcel.readInt();
    if (size > 0) {
      this.headers = new HashMap<>();
      for (int index = 0; index < size; index++) {
        String key = parcel.readString();
        this.headers.put(key, parcel.readString());
      } 
    } 
    // readParcelable is given ModuleResp's class loader so the concrete type can be resolved on
    // this side.
    if (parcel.readInt() == 1)
      this.moduleResp = (ModuleResp)parcel.readParcelable(ModuleResp.class.getClassLoader()); 
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(this.requestId);
    parcel.writeInt(this.statusCode);
    parcel.writeInt(this.errorCode);
    if (this.data != null && this.data.length > 0) {
      parcel.writeInt(this.data.length);
      parcel.writeByteArray(this.data);
    } else {
      parcel.writeInt(0);
    } 
    // A null message is written as "" so the reader's readString gets a non-null value.
    parcel.writeString((this.errorMessage == null) ? "" : this.errorMessage);
    if (this.extraBundle != null) {
      parcel.writeInt(1);
      parcel.writeBundle(this.extraBundle);
    } else {
      parcel.writeInt(0);
    } 
    if (this.headers != null && this.headers.size() > 0) {
      parcel.writeInt(this.headers.size());
      for (Map.Entry<String, String> entry : this.headers.entrySet()) {
        parcel.writeString(entry.getKey());
        parcel.writeString(entry.getValue());
      } 
    } else {
      parcel.writeInt(0);
    } 
    int hasModuleResp = (this.moduleResp != null) ? 1 : 0;
    parcel.writeInt(hasModuleResp);
    if (hasModuleResp != 0)
      parcel.writeParcelable(this.moduleResp, flags); 
  }
  
  public byte[] getData() {
    return this.data;
  }
  
  public void setData(byte[] data) {
    this.data = data;
  }
  
  @Nullable
  public Bundle getExtra() {
    return this.extraBundle;
  }
  
  public int getRetCode() {
    return this.retCode;
  }
  
  public void setRetCode(int retCode) {
    this.retCode = retCode;
  }
  
  public void setHeaders(HashMap<String, String> headers) {
    this.headers = headers;
  }
  
  @Nullable
  public String getHeader(String name) {
    // Returns null both when no headers were set and when the name is absent; HashMap lookups
    // match the exact key, so case matters.
    return (this.headers != null) ? this.headers.get(name) : null;
  }
  
  @Nullable
  public Map<String, String> getHeaders() {
    return this.headers;
  }
  
  @Override
  public String toString() {
    int dataLength = (this.data != null) ? this.data.length : 0;
    int headerCount = (this.headers != null) ? this.headers.size() : 0;
    StringBuilder builder = (new StringBuilder()).append("CommonResponse{id=").append(this.requestId).append(",retCode=").append(this.retCode).append(",statusCode=").append(this.statusCode).append(",errorCode=").append(this.errorCode).append(",errorMessage=").append(this.errorMessage).append(",data.length=").append(dataLength).append(",headers.size=").append(headerCount).append(",data=");
    byte[] bytes = this.data;
    // The body is decoded with the platform default charset and appended in full, so large bodies
    // produce long strings in logs.
    return builder.append((bytes == null) ? "null" : new String(bytes)).append("}").toString();
  }
}
