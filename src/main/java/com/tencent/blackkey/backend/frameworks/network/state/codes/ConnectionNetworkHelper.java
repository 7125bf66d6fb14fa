/*
 * Maps an HTTP status and error code to a small state code. Status 2xx gives 0, 4xx gives -4,
 * other statuses below 500 give -2, and 500 or above gives -3. Status -1 defers to the error code:
 * 1000003 gives -1, 1100004 gives -5 and anything else gives -2.
 */
package com.tencent.blackkey.backend.frameworks.network.state.codes;

import com.tencent.blackkey.component.logging.Logger;

public class ConnectionNetworkHelper {
  private static final String TAG = "ConnectionNetworkHelper";
  
  public static int convertState2(int statusCode, int errorCode) {
    Logger.debug("ConnectionNetworkHelper", "ConnectionNetworkHelper >>> convertState() >>> statusCode:" + statusCode + " errorCode:" + errorCode);
    if (statusCode != -1) {
      if (statusCode >= 200 && statusCode < 300)
        return 0; 
      if (statusCode >= 400 && statusCode < 500)
        return -4; 
      return (statusCode < 500) ? -2 : -3;
    } 
    if (errorCode == 1000003)
      return -1; 
    return (errorCode == 1100004) ? -5 : -2;
  }
}
