/*
 * Reduces a CommonResponse to onSuccess with the raw body or onError with one code. A null
 * response gives 1200001. A status Net rejects gives errorCode when the status is at most 0 and
 * errorCode is nonzero, otherwise 1200003. A nonzero errorCode with an accepted status is passed
 * through, and an empty body gives 1200001.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.RemoteException;

import com.tencent.blackkey.backend.frameworks.network.Net;

public abstract class OnResponseListener extends OnResultListenerIpc {
  @Override
  public void onResult(CommonResponse response) throws RemoteException {
    if (response == null) {
      onError(1200001);
    } else if (!Net.INSTANCE.requestSuccess(response.statusCode)) {
      // Example: status -1 with errorCode 1000003 reports 1000003, while status 500 with the same
      // errorCode reports 1200003.
      if (response.statusCode <= 0 && response.errorCode != 0) {
        onError(response.errorCode);
      } else {
        onError(1200003);
      } 
    } else if (response.errorCode != 0) {
      onError(response.errorCode);
    } else {
      handleResponse(response);
    } 
  }
  
  protected void handleResponse(CommonResponse response) {
    byte[] bytes = response.getData();
    if (bytes == null || bytes.length == 0) {
      onError(1200001);
    } else {
      onSuccess(bytes);
    } 
  }
  
  protected abstract void onSuccess(byte[] data);
  
  protected abstract void onError(int errorCode);
}
