/*
 * Sends each firmware update summary bundle to a callback in another process by passing the held
 * binder and FirmwareUpdateSummaryCallback's DESCRIPTOR to BundleTransactions.sendBundle; asBinder
 * returns that same remote binder.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a {@link FirmwareUpdateSummaryCallback} of another process through its binder.
 */
final class FirmwareUpdateSummaryCallbackProxy implements FirmwareUpdateSummaryCallback {
    private final IBinder remote;

    FirmwareUpdateSummaryCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onFirmwareUpdateSummary(Bundle bundle) throws RemoteException {
        BundleTransactions.sendBundle(remote, DESCRIPTOR, bundle);
    }
}
