/*
 * Forwards each firmware update state bundle to a callback in another process by passing the held
 * binder and the DESCRIPTOR inherited from FirmwareUpdateStateCallback to
 * BundleTransactions.sendBundle; asBinder returns that same remote binder unchanged.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link FirmwareUpdateStateCallback} of another process through its binder.
 */
final class FirmwareUpdateStateCallbackProxy implements FirmwareUpdateStateCallback {
    private final IBinder remote;

    FirmwareUpdateStateCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onFirmwareUpdateState(Bundle bundle) throws RemoteException {
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
