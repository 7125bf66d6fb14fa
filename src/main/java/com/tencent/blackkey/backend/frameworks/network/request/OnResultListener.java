/*
 * Binder interface for delivering one CommonResponse across processes. Stub is the receiving side:
 * asInterface returns the local object when the binder belongs to this process and a Proxy
 * otherwise. Proxy writes the interface token, a presence flag and the parceled response, then
 * sends transaction 1. Stub.onTransact checks the token, reads the flag and response in that same
 * order, and calls onResult.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnResultListener extends IInterface {
  void onResult(CommonResponse response) throws RemoteException;
  
  public static abstract class Stub extends Binder implements OnResultListener {
    private static final String DESCRIPTOR = "com.tencent.blackkey.backend.frameworks.network.request.OnResultListener";
    
    static final int TRANSACTION_onResult = 1;
    
    public Stub() {
      attachInterface(this, "com.tencent.blackkey.backend.frameworks.network.request.OnResultListener");
    }
    
    public static OnResultListener asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.tencent.blackkey.backend.frameworks.network.request.OnResultListener");
      // queryLocalInterface finds the object the constructor registered with attachInterface; a
      // match skips the Binder round trip entirely.
      return (iInterface != null && iInterface instanceof OnResultListener) ? (OnResultListener)iInterface : new OnResultListener.Stub.Proxy(binder);
    }
    
    @Override
    public IBinder asBinder() {
      return (IBinder)this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      CommonResponse commonResponse;
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        // This branch answers a descriptor query by writing the interface name into the reply.
        case 1598968902:
          reply.writeString("com.tencent.blackkey.backend.frameworks.network.request.OnResultListener");
          return true;
        case 1:
          break;
      } 
      data.enforceInterface("com.tencent.blackkey.backend.frameworks.network.request.OnResultListener");
      // A zero flag means the sender passed null, so onResult receives null.
      if (data.readInt() != 0) {
        commonResponse = CommonResponse.CREATOR.createFromParcel(data);
      } else {
        commonResponse = null;
      } 
      onResult(commonResponse);
      return true;
    }
    
    private static class Proxy implements OnResultListener {
      private IBinder remote;
      
      Proxy(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.tencent.blackkey.backend.frameworks.network.request.OnResultListener";
      }
      
      @Override
      public void onResult(CommonResponse response) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.tencent.blackkey.backend.frameworks.network.request.OnResultListener");
          if (response != null) {
            parcel.writeInt(1);
            response.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          } 
          // Flag 1 makes the call one-way: it returns without waiting, reply is null and the
          // receiver's exceptions do not reach the caller.
          this.remote.transact(1, parcel, null, 1);
          return;
        } finally {
          parcel.recycle();
        } 
      }
    }
  }
}
