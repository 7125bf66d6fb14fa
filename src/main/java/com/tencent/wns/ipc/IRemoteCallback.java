/*
 * Defines a Binder interface with one call, which passes an optional Bundle across processes. Stub
 * is the receiving side: it registers itself under the descriptor string, and onTransact unpacks
 * transaction 1 and calls onRemoteCallback. asInterface returns the local object when the binder
 * lives in the same process, and otherwise wraps the binder in Proxy, which marshals the Bundle
 * and sends the transaction. Both sides use the same parcel layout: the interface token, then an
 * int presence flag, then the Bundle if present.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
    void onRemoteCallback(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteCallback {
        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IRemoteCallback";

        static final int TRANSACTION_onRemoteCallback = 1;

        public Stub() {
            attachInterface(this, "com.tencent.wns.ipc.IRemoteCallback");
        }

        public static IRemoteCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // queryLocalInterface finds an object only when the binder was created in this process
            // under the same descriptor, so an in-process caller gets the Stub itself and no
            // parceling happens.
            IInterface iInterface = binder.queryLocalInterface("com.tencent.wns.ipc.IRemoteCallback");
            if (iInterface != null && iInterface instanceof IRemoteCallback)
                return (IRemoteCallback) iInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers descriptor queries from the framework.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.tencent.wns.ipc.IRemoteCallback");
                    return true;
                case TRANSACTION_onRemoteCallback:
                    break;
            }
            // enforceInterface checks the token the Proxy writes first. The presence int must then
            // be read before the Bundle, in the same order the Proxy writes them.
            data.enforceInterface("com.tencent.wns.ipc.IRemoteCallback");
            // A presence flag of 0 delivers a null Bundle, mirroring how the Proxy encodes a null
            // argument.
            onRemoteCallback(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tencent.wns.ipc.IRemoteCallback";
            }

            public void onRemoteCallback(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tencent.wns.ipc.IRemoteCallback");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call wait for the reply, and readException rethrows an
                    // exception raised on the remote side.
                    this.remote.transact(TRANSACTION_onRemoteCallback, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
