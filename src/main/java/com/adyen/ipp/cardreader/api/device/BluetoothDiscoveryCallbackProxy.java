/*
 * Forwards each onResult bundle to a discovery callback in another process as binder transaction
 * 1, through BundleTransactions.sendBundle. The transaction is tagged with the callback's
 * DESCRIPTOR.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link BluetoothDiscoveryCallback} of another process through its binder.
 */
final class BluetoothDiscoveryCallbackProxy implements BluetoothDiscoveryCallback {
    private final IBinder remote;

    BluetoothDiscoveryCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onResult(Bundle bundle) throws RemoteException {
        // Blocks until the remote side replies, and rethrows here any exception the remote side
        // reports.
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
