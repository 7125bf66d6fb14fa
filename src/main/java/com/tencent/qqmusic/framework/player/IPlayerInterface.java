/*
 * Declares the player's remote interface with its binder plumbing. Stub is subclassed on the
 * service side and turns incoming transactions into calls on its own methods. Proxy, returned by
 * asInterface when the binder has no local implementation, writes each call into a Parcel and
 * sends it. Both sides must agree on the transaction codes, the descriptor written first in every
 * request, and the order of arguments; booleans travel as ints, and a nullable Uri travels as a
 * presence flag before its parcel form. Every call is synchronous and is answered with an
 * exception header before any result.
 */
package com.tencent.qqmusic.framework.player;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of PlayerService (AIDL-style Stub and Proxy): PlayManager drives the
 * player through it.
 */
public interface IPlayerInterface extends IInterface {

    boolean isPlay() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    int getPlayState() throws RemoteException;

    int getSongTime() throws RemoteException;

    int getCurrentSongTime() throws RemoteException;

    int playSong(Uri songUri) throws RemoteException;

    void resume() throws RemoteException;

    void pause() throws RemoteException;

    void release() throws RemoteException;

    void preload(String url) throws RemoteException;

    abstract class Stub extends Binder implements IPlayerInterface {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.framework.player.IPlayerInterface";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and onTransact's range check relies
         * on isPlay being lowest and preload highest; a code past preload would fall to super.
         */
        static final int TRANSACTION_isPlay = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPlayState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSongTime = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCurrentSongTime = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_playSong = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_preload = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on this binder
            // returns it and same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayerInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from this process yields the Stub itself; anything else, including a local
            // interface of another type, is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPlayerInterface) {
                return (IPlayerInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the range check and
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // A code outside the declared range, for example FIRST_CALL_TRANSACTION + 10, goes to
            // Binder's default handling.
            if (code < TRANSACTION_isPlay || code > TRANSACTION_preload) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a request whose leading token is not this descriptor, which is the token
            // Proxy.request writes first.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Calls with a result write the no-exception header and then the value, and return
                // at once; void calls break to the shared header at the end.
                case TRANSACTION_isPlay:
                    reply.writeNoException();
                    reply.writeInt(isPlay() ? 1 : 0);
                    return true;
                case TRANSACTION_seekTo:
                    seekTo(data.readInt());
                    break;
                case TRANSACTION_getPlayState:
                    reply.writeNoException();
                    reply.writeInt(getPlayState());
                    return true;
                case TRANSACTION_getSongTime:
                    reply.writeNoException();
                    reply.writeInt(getSongTime());
                    return true;
                case TRANSACTION_getCurrentSongTime:
                    reply.writeNoException();
                    reply.writeInt(getCurrentSongTime());
                    return true;
                case TRANSACTION_playSong: {
                    // A flag of 0 means a null Uri; any other value means the Uri's parcel form
                    // follows, as Proxy.playSong writes it.
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    int result = playSong(uri);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_resume:
                    resume();
                    break;
                case TRANSACTION_pause:
                    pause();
                    break;
                case TRANSACTION_release:
                    release();
                    break;
                // Only TRANSACTION_preload can reach default, because the range check has already
                // sent every other unknown code to super.
                default:
                    preload(data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPlayerInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one synchronous transaction and rethrows any exception the remote side
             * recorded. data is recycled in every case but the reply only on failure, so the
             * caller owns the returned reply and must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request begins with the descriptor token that Stub.onTransact checks.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Reads the single int that follows the exception header, and recycles the reply even
             * if reading throws.
             */
            private int intCall(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isPlay() throws RemoteException {
                // Any nonzero reply counts as true.
                return intCall(TRANSACTION_isPlay, request()) != 0;
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel data = request();
                data.writeInt(position);
                // The reply carries only the exception header, so it is recycled at once.
                call(TRANSACTION_seekTo, data).recycle();
            }

            @Override
            public int getPlayState() throws RemoteException {
                return intCall(TRANSACTION_getPlayState, request());
            }

            @Override
            public int getSongTime() throws RemoteException {
                return intCall(TRANSACTION_getSongTime, request());
            }

            @Override
            public int getCurrentSongTime() throws RemoteException {
                return intCall(TRANSACTION_getCurrentSongTime, request());
            }

            @Override
            public int playSong(Uri songUri) throws RemoteException {
                Parcel data = request();
                // Writes 1 and then the Uri, or 0 alone, so Stub can tell a null Uri apart.
                if (songUri != null) {
                    data.writeInt(1);
                    songUri.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return intCall(TRANSACTION_playSong, data);
            }

            @Override
            public void resume() throws RemoteException {
                call(TRANSACTION_resume, request()).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                call(TRANSACTION_pause, request()).recycle();
            }

            @Override
            public void release() throws RemoteException {
                call(TRANSACTION_release, request()).recycle();
            }

            @Override
            public void preload(String url) throws RemoteException {
                Parcel data = request();
                // writeString accepts null, so a null url reaches the service's preload as null.
                data.writeString(url);
                call(TRANSACTION_preload, data).recycle();
            }
        }
    }
}
