// Stand-in for the PAXSTORE SDK (not served by any registry): the init callback.
package com.pax.market.android.app.sdk;

import android.os.RemoteException;

public class BaseApiService {
    public interface Callback {
        void initSuccess();

        void initFailed(RemoteException e);
    }
}
