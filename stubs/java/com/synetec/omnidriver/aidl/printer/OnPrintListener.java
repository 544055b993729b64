// Stand-in for the OmniDriver SDK's print callback binder (not in the tree, not served): no driver service runs here, so asInterface finds only an in-process listener.
package com.synetec.omnidriver.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OnPrintListener extends IInterface {
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.OnPrintListener";

    abstract class Stub extends Binder implements OnPrintListener {
        public static OnPrintListener asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OnPrintListener ? (OnPrintListener) local : null;
        }
    }
}
