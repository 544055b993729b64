/*
 * Lets another process deliver a firmware update summary bundle over a binder. A local
 * implementation extends Stub, whose onTransact unpacks transaction 1 into
 * onFirmwareUpdateSummary. The sending side calls asInterface on the binder it was given: in the
 * same process it gets the Stub object itself, and otherwise a FirmwareUpdateSummaryCallbackProxy
 * that sends the bundle through the binder.
 */
package com.adyen.ipp.cardreader.api.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the summary of the dock firmware updates from the device manager service, in a bundle.
 */
public interface FirmwareUpdateSummaryCallback extends IInterface {
    String DESCRIPTOR = "com.adyen.ipp.cardreader.api.device.FirmwareUpdateSummaryCallback";

    void onFirmwareUpdateSummary(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements FirmwareUpdateSummaryCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The standard interface query is answered with DESCRIPTOR without calling the
            // callback.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Transaction 1 is the only method code this stub handles; any other code falls to
            // Binder's default handling, which returns false for codes it does not know.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects the call with a SecurityException when the caller's interface token differs
            // from DESCRIPTOR, before any bundle is read.
            data.enforceInterface(DESCRIPTOR);
            // A leading int of 0 marks a null bundle, so onFirmwareUpdateSummary can receive null;
            // any other value means a parcelled Bundle follows.
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            onFirmwareUpdateSummary(bundle);
            reply.writeNoException();
            return true;
        }

        public static FirmwareUpdateSummaryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process yields its local object, so calls skip parcelling; any
            // other binder is wrapped in a proxy.
            return local instanceof FirmwareUpdateSummaryCallback ? (FirmwareUpdateSummaryCallback) local : new FirmwareUpdateSummaryCallbackProxy(binder);
        }
    }
}
