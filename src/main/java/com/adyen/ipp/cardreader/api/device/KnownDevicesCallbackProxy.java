/*
 * Sends the known devices bundle to a callback in another process by passing the held binder and
 * KnownDevicesCallback's DESCRIPTOR to BundleTransactions.sendBundle; asBinder returns that same
 * remote binder.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link KnownDevicesCallback} of another process through its binder.
 */
final class KnownDevicesCallbackProxy implements KnownDevicesCallback {
    private final IBinder remote;

    KnownDevicesCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onKnownDevices(Bundle bundle) throws RemoteException {
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
