/*
 * Defines the two binder calls IPCData travels through between processes: Proxy writes the call
 * into a Parcel on the calling side and Stub.onTransact reads it back on the serving side, so both
 * must agree on the descriptor, the transaction codes and the write order. Each IPCData goes as an
 * int flag, 1 followed by its fields or 0 for null. oneWayTransact sends with FLAG_ONEWAY and gets
 * no reply; transact waits for a reply holding an exception marker and then the result in the same
 * flag form.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qqmusic.module.ipcframework.core.IPCData;

/**
 * The binder interface two processes exchange IPCData through (AIDL-style Stub and Proxy).
 */
public interface ITransactor extends IInterface {

    void oneWayTransact(IPCData data) throws RemoteException;

    IPCData transact(IPCData data) throws RemoteException;

    abstract class Stub extends Binder implements ITransactor {

        private static final String DESCRIPTOR = "com.tencent.qqmusic.module.ipcframework.toolbox.ITransactor";
        /**
         * Both sides map codes to methods by these values; changing them on one side alone would
         * dispatch calls to the wrong method.
         */
        static final int TRANSACTION_oneWayTransact = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_transact = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls go straight to it
            // without parceling; otherwise a Proxy wraps the remote binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransactor) {
                return (ITransactor) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_oneWayTransact:
                    // Rejects a parcel whose interface token is not DESCRIPTOR before any data is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    oneWayTransact(data.readInt() != 0 ? IPCData.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_transact: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCData result = transact(data.readInt() != 0 ? IPCData.CREATOR.createFromParcel(data) : null);
                    // Proxy.transact reads this marker with readException, which must come before
                    // the result flag.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITransactor {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void oneWayTransact(IPCData ipcData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeData(data, ipcData);
                    // With a null reply parcel and FLAG_ONEWAY the call returns without waiting,
                    // and nothing the other side does comes back.
                    remote.transact(TRANSACTION_oneWayTransact, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IPCData transact(IPCData ipcData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeData(data, ipcData);
                    remote.transact(TRANSACTION_transact, data, reply, 0);
                    // Throws here if the serving side wrote an exception instead of the
                    // no-exception marker.
                    reply.readException();
                    return reply.readInt() != 0 ? IPCData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeData(Parcel data, IPCData ipcData) {
                if (ipcData != null) {
                    data.writeInt(1);
                    ipcData.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
