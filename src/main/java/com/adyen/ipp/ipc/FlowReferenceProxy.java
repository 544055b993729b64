package com.adyen.ipp.ipc;

import android.os.IBinder;
import android.os.Parcel;

public final class FlowReferenceProxy implements FlowReference {
    public final IBinder remote;

    public FlowReferenceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void finish() {
        try {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                // The token must match the descriptor the Stub enforces, or the remote side
                // rejects the call.
                obtain.writeInterfaceToken("com.adyen.ipp.ipc.FlowReference");
                // Code 1 maps to finish. Flags 0 means a blocking call that waits for the reply.
                this.remote.transact(1, obtain, obtain2, 0);
                obtain2.readException();
            } finally {
                // Runs even when transact or readException throws.
                obtain2.recycle();
                obtain.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
