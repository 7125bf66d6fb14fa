/*
 * Base for in-process listeners: asBinder returns null, so these listeners expose no Binder
 * object.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.IBinder;

public abstract class OnResultListenerIpc implements OnResultListener {
  @Override
  public IBinder asBinder() {
    return null;
  }
}
