/*
 * Carries a result code and an optional Bundle across a Binder. In another process, asInterface
 * wraps the IBinder in a Proxy, which parcels the arguments and transacts without waiting for an
 * answer. The receiving Stub's onTransact reads the values back in the same order and calls its
 * own send.
 */
package com.tortatix.update.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface ResultClient sends its results through (the Java form of a one-way AIDL
 * interface). In the creating process asInterface returns the local Stub itself.
 */
public interface IResultClient extends IInterface {

    void send(int resultCode, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IResultClient {
        private static final String DESCRIPTOR = "com.tortatix.update.core.IResultClient";
        /**
         * Proxy writes this code and onTransact matches it.
         */
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface return
            // this object inside its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResultClient) {
                return (IResultClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_send) {
                // Rejects a parcel whose interface token is not this DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                int resultCode = data.readInt();
                // Reads in the order Proxy writes: the result code, then a flag where 0 means a
                // null Bundle and any other value means a Bundle follows.
                send(resultCode, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                return true;
            }
            // Other codes, such as the framework's interface query, go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void send(int resultCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the receiver, so there is no reply
                    // parcel and exceptions thrown by the remote send don't come back here.
                    mRemote.transact(TRANSACTION_send, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
