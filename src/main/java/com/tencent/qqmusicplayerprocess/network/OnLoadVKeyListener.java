/*
 * Binder interface for a one-method callback that carries an int code between processes. Stub is
 * the receiving side: it attaches itself under the descriptor string and turns incoming
 * transactions into onLoaded calls. Proxy is the sending side: it writes the descriptor token and
 * the code into a Parcel and calls transact on the remote binder. asInterface picks between them,
 * returning the local object when the binder belongs to this process and a Proxy otherwise.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnLoadVKeyListener extends IInterface {
    void onLoaded(int code) throws RemoteException;

    abstract class Stub extends Binder implements OnLoadVKeyListener {
        private static final String DESCRIPTOR = "com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener";
        static final int TRANSACTION_onLoaded = 1;

        public Stub() {
            this.attachInterface(this, "com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener");
        }

        public static OnLoadVKeyListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener");
                // queryLocalInterface returns the object attached in the Stub constructor only for
                // a local binder, so local calls skip parceling.
                return (OnLoadVKeyListener) ((iin != null && iin instanceof OnLoadVKeyListener) ? iin : new Proxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onLoaded:
                    // Rejects a parcel whose token differs from the descriptor that Proxy.onLoaded
                    // writes first.
                    data.enforceInterface("com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener");
                    this.onLoaded(data.readInt());
                    return true;
                // For this code only the descriptor string is written to reply.
                case 1598968902:
                    reply.writeString("com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements OnLoadVKeyListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener";
            }

            public void onLoaded(int code) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tencent.qqmusicplayerprocess.network.OnLoadVKeyListener");
                    data.writeInt(code);
                    // No reply parcel is passed, so nothing comes back. The finally block recycles
                    // the parcel even if transact throws.
                    this.remote.transact(TRANSACTION_onLoaded, data, null, TRANSACTION_onLoaded);
                } finally {
                    data.recycle();
                }

            }
        }
    }
}
