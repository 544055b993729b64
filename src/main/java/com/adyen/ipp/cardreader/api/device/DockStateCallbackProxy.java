/*
 * Forwards each dock state bundle to a callback in another process by passing the held binder and
 * the DESCRIPTOR inherited from DockStateCallback to BundleTransactions.sendBundle; asBinder hands
 * back that same remote binder.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link DockStateCallback} of another process through its binder.
 */
final class DockStateCallbackProxy implements DockStateCallback {
    private final IBinder remote;

    DockStateCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onDockState(Bundle bundle) throws RemoteException {
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
