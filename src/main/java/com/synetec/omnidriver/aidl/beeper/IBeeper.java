/*
 * Declares a Binder interface for a beeper device: open (with a timeout), close, set and read
 * volume and frequency, and start (with a timeout) and stop a beep, each answering with a
 * ResultWrapper. A client turns an IBinder into an IBeeper through Stub.asInterface. The Proxy
 * writes the interface token and any int argument, then transacts with a per-method code. It reads
 * back an exception header, the result and, for the two getters, an IntWrapper filled by the
 * service. Stub.onTransact handles the same layout on the service side and calls the
 * implementation. _Parcel encodes a possibly-null parcelable as a presence flag and its fields.
 */
package com.synetec.omnidriver.aidl.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

public interface IBeeper extends IInterface {
    public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.beeper.IBeeper";

    ResultWrapper openDevice(int i) throws RemoteException;

    ResultWrapper closeDevice() throws RemoteException;

    ResultWrapper setBeepVolume(int i) throws RemoteException;

    ResultWrapper getBeepVolume(IntWrapper intWrapper) throws RemoteException;

    ResultWrapper setBeepFrequency(int i) throws RemoteException;

    ResultWrapper getBeepFrequency(IntWrapper intWrapper) throws RemoteException;

    ResultWrapper startBeep(int i) throws RemoteException;

    ResultWrapper stopBeep() throws RemoteException;

    /**
     * Every method returns null and asBinder returns null, so callers handed a Default must cope
     * with a null ResultWrapper.
     */
    class Default implements IBeeper {
        @Override
        public ResultWrapper openDevice(int timeout) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper closeDevice() throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper setBeepVolume(int volume) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper getBeepVolume(IntWrapper volume) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper setBeepFrequency(int freq) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper getBeepFrequency(IntWrapper freq) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper startBeep(int timeout) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper stopBeep() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IBeeper {
        /**
         * Codes 1 to 8 name the methods on the wire. The Proxy and onTransact must agree on each
         * one; if the two ends map a number differently, calls reach the wrong method or misread
         * arguments.
         */
        static final int TRANSACTION_openDevice = 1;
        static final int TRANSACTION_closeDevice = 2;
        static final int TRANSACTION_setBeepVolume = 3;
        static final int TRANSACTION_getBeepVolume = 4;
        static final int TRANSACTION_setBeepFrequency = 5;
        static final int TRANSACTION_getBeepFrequency = 6;
        static final int TRANSACTION_startBeep = 7;
        static final int TRANSACTION_stopBeep = 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process that already implements IBeeper is
         * used directly with no marshalling. Any other binder gets a Proxy.
         */
        public static IBeeper asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IBeeper)
                return (IBeeper) iin;
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check covers codes 1 to 8. INTERFACE_TRANSACTION lies outside the user
            // range and is answered without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                // Answers the descriptor query, so the other side can learn which interface this
                // binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openDevice: {
                    int timeout = data.readInt();
                    ResultWrapper _result = this.openDevice(timeout);
                    // Every reply has the same layout: the exception header first, then the result
                    // as a presence flag plus fields. The Proxy reads in this same order, so
                    // reordering these writes makes it misread the reply.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return
                    // value; a null result goes out as a single 0.
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_closeDevice: {
                    ResultWrapper _result = this.closeDevice();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setBeepVolume: {
                    int volume = data.readInt();
                    ResultWrapper _result = this.setBeepVolume(volume);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBeepVolume: {
                    // The caller's IntWrapper is never sent. The service fills a fresh one, which
                    // travels back after the result, and the Proxy copies it into the caller's
                    // object, so the argument works only as output.
                    IntWrapper _arg0 = new IntWrapper();
                    ResultWrapper _result = this.getBeepVolume(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    // Written after the result because the Proxy reads the result first and then
                    // the wrapper's presence flag.
                    _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setBeepFrequency: {
                    int freq = data.readInt();
                    ResultWrapper _result = this.setBeepFrequency(freq);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBeepFrequency: {
                    IntWrapper _arg0 = new IntWrapper();
                    ResultWrapper _result = this.getBeepFrequency(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_startBeep: {
                    int timeout = data.readInt();
                    ResultWrapper _result = this.startBeep(timeout);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_stopBeep: {
                    ResultWrapper _result = this.stopBeep();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IBeeper {
            /**
             * Binder of the remote service; every method transacts on it, and asBinder returns it
             * so the proxy can be passed on.
             */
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
            public ResultWrapper openDevice(int timeout) throws RemoteException {
                // Pooled parcels are recycled in finally, so a failed transact or a rethrown
                // remote exception does not leak them; _result is returned only after a successful
                // read.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(timeout);
                    // Flag 0 blocks until the service replies.
                    mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the header; otherwise the
                    // result follows.
                    _reply.readException();
                    // Gives null when the service returned null, because the flag read first is
                    // then 0.
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper closeDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; closeDevice has no argument to write.
                    mRemote.transact(Stub.TRANSACTION_closeDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper setBeepVolume(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_setBeepVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper getBeepVolume(IntWrapper volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing follows the token: the content of the caller's IntWrapper is not
                    // sent, only filled from the reply.
                    mRemote.transact(Stub.TRANSACTION_getBeepVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                    // A 0 flag means the service sent no wrapper, and the caller's object keeps
                    // its old value. A nonzero flag means readFromParcel overwrites it in place.
                    // Example: a reply of header, 1, result fields, 1, wrapper fields leaves the
                    // service's volume in the volume argument.
                    if (_reply.readInt() != 0) {
                        volume.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper setBeepFrequency(int freq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(freq);
                    mRemote.transact(Stub.TRANSACTION_setBeepFrequency, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper getBeepFrequency(IntWrapper freq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBeepFrequency, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                    // Same output handling as getBeepVolume: a nonzero flag means the service's
                    // wrapper follows and is copied into freq.
                    if (_reply.readInt() != 0) {
                        freq.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper startBeep(int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(timeout);
                    mRemote.transact(Stub.TRANSACTION_startBeep, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ResultWrapper stopBeep() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResultWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopBeep, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ResultWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Shared helpers for the null-aware layout: flag 1 followed by the object's fields, or a lone
     * 0 for null.
     */
    class _Parcel {
        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            // Example: a null ResultWrapper becomes the int 0 alone; a non-null one becomes 1
            // followed by whatever its writeToParcel writes.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
            // Mirrors writeTypedObject: reads the flag and lets the Creator consume the fields
            // only when it is nonzero. Skipping the flag read would shift every later value in the
            // parcel.
            if (0 != in.readInt()) {
                return c.createFromParcel(in);
            } else {
                return null;
            }
        }
    }
}
