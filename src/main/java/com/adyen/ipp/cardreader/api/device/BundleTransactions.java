package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The parcel work that the binder proxies of this package share: one interface token, then the
 * arguments, sent as one blocking transaction.
 */
final class BundleTransactions {
    private BundleTransactions() {
    }

    /**
     * Sends a nullable Parcelable the way the Stubs read it back: a presence flag, then the value.
     */
    static void writeNullable(Parcel data, Parcelable value) {
        if (value == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        }
    }

    /**
     * Calls transaction 1 of a one-method callback with the bundle.
     */
    static void sendBundle(IBinder remote, String descriptor, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            writeNullable(data, bundle);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
