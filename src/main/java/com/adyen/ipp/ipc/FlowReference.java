package com.adyen.ipp.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FlowReference extends IInterface {

    abstract class Stub extends Binder implements FlowReference {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, "com.adyen.ipp.ipc.FlowReference");
        }

        public static FlowReference asInterface(IBinder binder) {
            // A null binder gives null, not a proxy.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.adyen.ipp.ipc.FlowReference");
            // A local object of this type is returned directly, so same-process calls skip
            // parcels. Any other binder gets a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof FlowReference)) {
                return new FlowReferenceProxy(binder);
            }
            return (FlowReference) queryLocalInterface;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 are the Binder user-call range. Only these must carry a matching
            // interface token.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.adyen.ipp.ipc.FlowReference");
            }
            // Binder's INTERFACE_TRANSACTION code. The reply is the descriptor string.
            if (i == 1598968902) {
                parcel2.writeString("com.adyen.ipp.ipc.FlowReference");
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                finish();
                parcel2.writeNoException();
                return true;
            }
        }
    }

    /**
     * No-op fallback. It has no binder.
     */
    class Default implements FlowReference {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final void finish() {
        }
    }

    void finish();
}
