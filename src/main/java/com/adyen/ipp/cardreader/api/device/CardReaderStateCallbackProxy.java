/*
 * Delivers each card reader state bundle to a callback living in another process. It sends one
 * blocking transaction, code 1, prefixed with the callback's DESCRIPTOR.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link CardReaderStateCallback} of another process through its binder.
 */
final class CardReaderStateCallbackProxy implements CardReaderStateCallback {
    private final IBinder remote;

    CardReaderStateCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onCardReaderState(Bundle bundle) throws RemoteException {
        // A null bundle is sent as a 0 presence flag rather than failing locally.
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
