/*
 * Binder interface for one call, onResult, that carries a nullable Bundle across processes. Stub
 * reads incoming transactions and calls onResult. asInterface gives callers either the
 * same-process object or a BluetoothDiscoveryCallbackProxy, and Default does nothing.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BluetoothDiscoveryCallback extends IInterface {
    /**
     * Interface token: enforceInterface checks it on incoming calls and it is sent back for
     * descriptor queries, so both processes must use the identical string.
     */
    public static final String DESCRIPTOR = "com.adyen.ipp.cardreader.api.device.BluetoothDiscoveryCallback";

    public static class Default implements BluetoothDiscoveryCallback {
        public void onResult(Bundle eventPayload) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    class _Parcel {
        public _Parcel() {
        }
    }

    void onResult(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements BluetoothDiscoveryCallback {
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg0;
            // Codes 1 to 16777215 form the user range, from FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION, and must carry the token. 1598968902 is
            // INTERFACE_TRANSACTION, answered with the descriptor, and any other code except 1
            // goes to Binder.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(BluetoothDiscoveryCallback.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(BluetoothDiscoveryCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A leading int of 0 means the sender passed null; any other value means a Bundle
                // follows.
                if (data.readInt() != 0) {
                    _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                onResult(_arg0);
                reply.writeNoException();
                return true;
            }
        }

        public Stub() {
            attachInterface(this, BluetoothDiscoveryCallback.DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local object of this type is returned as it is without
         * parceling. Anything else is wrapped in BluetoothDiscoveryCallbackProxy.
         */
        public static BluetoothDiscoveryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(BluetoothDiscoveryCallback.DESCRIPTOR);
            if (iin == null || !(iin instanceof BluetoothDiscoveryCallback)) {
                return new BluetoothDiscoveryCallbackProxy(obj);
            }
            return (BluetoothDiscoveryCallback) iin;
        }
    }
}
