/*
 * Defines a Binder callback with two notifications, success and failure, each carrying one int,
 * plus the code that carries them between processes. A holder of an IBinder calls Stub.asInterface
 * and gets back either the local implementation or a Proxy. The Proxy packs the int into a Parcel
 * behind the interface token and transacts with a per-method code. On the receiving side,
 * Stub.onTransact reads that code and int and calls the implementer's method. Default implements
 * every callback as a no-op and has no binder.
 */
package com.synetec.omnidriver.aidl.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnDmzStateListener extends IInterface {
    public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.base.OnDmzStateListener";

    void onSuccess(int i) throws RemoteException;

    void onFail(int i) throws RemoteException;

    /**
     * Every callback does nothing and asBinder returns null, so an instance has no binder to hand
     * to another process.
     */
    class Default implements OnDmzStateListener {
        @Override
        public void onSuccess(int timeout) throws RemoteException {
        }

        @Override
        public void onFail(int error) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements OnDmzStateListener {
        /**
         * These codes are what the Proxy sends and what onTransact dispatches on, so both ends
         * must agree on them; 1 is the first user call code.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFail = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process that already implements the interface
         * is returned itself, so calls skip marshalling. Any other binder is wrapped in a Proxy.
         */
        public static OnDmzStateListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof OnDmzStateListener)
                return (OnDmzStateListener) iin;
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token the Proxy wrote; enforceInterface checks it
            // against DESCRIPTOR and throws on a mismatch before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    int i = data.readInt();
                    onSuccess(i);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    int errorCode = data.readInt();
                    onFail(errorCode);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes, and system codes other than the descriptor query, get Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements OnDmzStateListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(int timeout) throws RemoteException {
                // Parcels come from a pool and go back in finally, so they are recycled even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(timeout);
                    // Flag 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the receiver recorded in the reply.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
