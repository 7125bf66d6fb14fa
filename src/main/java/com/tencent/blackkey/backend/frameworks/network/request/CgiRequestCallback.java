/*
 * Turns a CommonResponse delivered through the result-listener interface into a typed ResponseBase
 * subclass and routes it to onSuccess or onFailure. onResult runs a fixed chain of checks: null
 * response, non-2xx status, transport error code, missing body, parse failure, validation failure,
 * nonzero business code and missing required data. It stops at the first failure. Failures found
 * before parsing pass only the response, and later ones also pass the parsed object. Subclasses
 * implement the two outcome hooks and may override onData to see the raw bytes.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.blackkey.component.logging.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class CgiRequestCallback<T extends ResponseBase> extends OnResultListenerIpc {
  private final String tag;
  
  private final Class<T> responseClass;
  
  private static final Gson GSON = new Gson();
  
  public CgiRequestCallback(String tag, Class<T> responseClass) {
    this.responseClass = responseClass;
    this.tag = tag;
  }
  
  public CgiRequestCallback(Class<T> responseClass) {
    this("CgiRequestCallback", responseClass);
  }
  
  public WeakReference<CgiRequestCallback<T>> toWeakReference() {
    return new WeakReference<>(this);
  }
  
  @Override
  public void onResult(CommonResponse response) throws RemoteException {
    Logger.info(this.tag, "[onResult] " + response);
    if (response == null) {
      Logger.error(this.tag, "[onResult] http error! null respMsg!");
      // Both arguments are null here, so onFailure implementations must accept a null response.
      onFailure(null, null);
      return;
    } 
    // Example: status 304 fails at this point even when errorCode is 0; only 200 to 299 goes on.
    if (response.statusCode < 200 || response.statusCode >= 300) {
      Logger.error(this.tag, String.format(Locale.US, "[onResult] http status error! code: %d", new Object[] { Integer.valueOf(response.statusCode) }));
      onFailure(response, null);
      return;
    } 
    if (response.errorCode != 0) {
      Logger.error(this.tag, String.format(Locale.US, "[onResult] network error! code: %d, message: %s", new Object[] { Integer.valueOf(response.errorCode), response.errorMessage }));
      onFailure(response, null);
      return;
    } 
    byte[] bytes = response.getData();
    if (bytes == null) {
      Logger.error(this.tag, "[onResult] empty data!");
      onFailure(response, null);
      return;
    } 
    // onData receives the raw body even when parsing or validation fails afterwards.
    onData(bytes);
    ResponseBase responseBase = GsonHelper.safeParseFromBytes(bytes, this.responseClass);
    if (responseBase == null) {
      Logger.error(this.tag, "[onResult] parse data error!");
      onFailure(response, null);
      return;
    } 
    // The extra bundle is attached before validate() runs and before either outcome hook sees the
    // object.
    responseBase.extra = response.getExtra();
    try {
      responseBase.validate();
    } catch (ResponseInvalidException responseInvalidException) {
      Logger.debug(this.tag, "[onResult] response is invalid!", responseInvalidException);
      // A response that fails validation while carrying code 0 is given 1200002, so the failure
      // never reports a success code; a nonzero server code is left as is.
      if (responseBase.code == 0)
        responseBase.code = 1200002; 
      onFailure(response, (T)responseBase);
      return;
    } 
    Logger.info(this.tag, "[onResult] code:" + responseBase.code);
    if (responseBase.code != 0) {
      Logger.error(this.tag, "[onResult] msg: " + responseBase.getMessage());
      onFailure(response, (T)responseBase);
      return;
    } 
    // A null data field is a failure only for types whose isDataRequired() returns true; other
    // types succeed with null data.
    if (responseBase.isDataRequired() && responseBase.data == null) {
      Logger.error(this.tag, "[onResult] data is null!");
      onFailure(response, (T)responseBase);
      return;
    } 
    onSuccess((T)responseBase);
  }
  
  protected abstract void onSuccess(@NonNull T result);
  
  protected abstract void onFailure(@Nullable CommonResponse response, @Nullable T result);
  
  protected void onData(byte[] data) {}
  
  /**
   * Maps JSON 0 to false, 1 to true and any other integer to null, so 2 yields null rather than
   * true; getAsInt throws on values that are not numbers.
   */
  private static class BooleanDeserializer implements JsonDeserializer<Boolean> {
    private BooleanDeserializer() {}
    
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      return parseBoolean(json, typeOfT, context);
    }
    
    public Boolean parseBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      int value = json.getAsInt();
      return (value == 0) ? Boolean.valueOf(false) : ((value == 1) ? Boolean.valueOf(true) : null);
    }
  }
}
