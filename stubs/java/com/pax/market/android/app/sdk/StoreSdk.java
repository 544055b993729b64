// Stand-in for the PAXSTORE SDK (not served by any registry): no PAXSTORE client is installed here, so init always fails.
package com.pax.market.android.app.sdk;

import android.app.Application;
import android.os.RemoteException;

public class StoreSdk {
    public interface Inquirer {
        boolean isReadyUpdate();
    }

    private static final StoreSdk sInstance = new StoreSdk();

    public static StoreSdk getInstance() {
        return sInstance;
    }

    public void init(Application application, String appKey, String appSecret, String serialNumber, BaseApiService.Callback callback) {
        callback.initFailed(new RemoteException("PAXSTORE is not installed"));
    }

    /** Only reached after a successful init, which never happens here. */
    public void initInquirer(Inquirer inquirer) {
    }
}
