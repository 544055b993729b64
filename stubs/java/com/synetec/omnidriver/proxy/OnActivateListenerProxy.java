// Stand-in for the OmniDriver SDK's card-activation callback (not in the tree, not served): the reader service that would call it does not run here.
package com.synetec.omnidriver.proxy;

import android.os.Looper;

public abstract class OnActivateListenerProxy {

    /** The looper the reader's callbacks were to run on; no reader calls back here. */
    public OnActivateListenerProxy(Looper looper) {
    }

    public abstract void onCardActivated(int cardType, byte[] atr);

    public abstract void onError(int error, String message);

    public abstract void onTimeout();
}
