/*
 * Binder interface that delivers a CommonResponse, possibly null, to a listener that may live in
 * another process. Proxy.onResult writes a presence flag and then the response fields into a
 * Parcel and transacts. Stub.onTransact checks the token, rebuilds the response with
 * CommonResponse.CREATOR and calls onResult. CgiRequestCallback extends Stub, so a received
 * response enters its validation chain. asInterface returns the local Stub when the binder lives
 * in this process and wraps the binder in a Proxy otherwise.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnResultListener extends IInterface {
    void onResult(CommonResponse respMsg) throws RemoteException;

    abstract class Stub extends Binder implements OnResultListener {
        private static final String DESCRIPTOR = "com.tencent.qqmusicplayerprocess.network.OnResultListener";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.tencent.qqmusicplayerprocess.network.OnResultListener");
        }

        public static OnResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tencent.qqmusicplayerprocess.network.OnResultListener");
                // A non-null local interface means caller and listener share a process, so the
                // response object is passed directly without parceling.
                return (OnResultListener) ((iin != null && iin instanceof OnResultListener) ? iin : new Proxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    // Fails the transaction if the token written by Proxy.onResult does not match
                    // this descriptor.
                    data.enforceInterface("com.tencent.qqmusicplayerprocess.network.OnResultListener");
                    CommonResponse response;
                    // Flag 0 means the sender passed null. onResult then receives null, which
                    // CgiRequestCallback reports as a failure.
                    if (0 != data.readInt()) {
                        response = CommonResponse.CREATOR.createFromParcel(data);
                    } else {
                        response = null;
                    }

                    this.onResult(response);
                    return true;
                // For this code the descriptor string is written to reply and no callback runs.
                case 1598968902:
                    reply.writeString("com.tencent.qqmusicplayerprocess.network.OnResultListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements OnResultListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tencent.qqmusicplayerprocess.network.OnResultListener";
            }

            public void onResult(CommonResponse respMsg) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.tencent.qqmusicplayerprocess.network.OnResultListener");
                    // The 1/0 flag lets null cross the binder; the Stub reads it before any
                    // CommonResponse field.
                    if (respMsg != null) {
                        data.writeInt(1);
                        respMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The reply is null, so no result is read back. The finally block recycles the
                    // parcel on every path.
                    this.remote.transact(TRANSACTION_onResult, data, null, TRANSACTION_onResult);
                } finally {
                    data.recycle();
                }

            }
        }
    }
}
