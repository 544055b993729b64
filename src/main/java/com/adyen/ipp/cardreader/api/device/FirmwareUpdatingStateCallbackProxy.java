/*
 * Sends each firmware updating state bundle to a callback in another process by passing the held
 * binder and FirmwareUpdatingStateCallback's DESCRIPTOR to BundleTransactions.sendBundle; asBinder
 * returns that same remote binder.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link FirmwareUpdatingStateCallback} of another process through its binder.
 */
final class FirmwareUpdatingStateCallbackProxy implements FirmwareUpdatingStateCallback {
    private final IBinder remote;

    FirmwareUpdatingStateCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onFirmwareUpdatingState(Bundle bundle) throws RemoteException {
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
