// Stand-in for the OmniDriver SDK's card-search callback (not in the tree, not served): the reader service that would call it does not run here.
package com.synetec.omnidriver.proxy;

import android.os.Looper;

public abstract class OnSearchListenerProxy {

    /** The looper the reader's callbacks were to run on; no reader calls back here. */
    public OnSearchListenerProxy(Looper looper) {
    }

    public abstract void onCardInfo(int cardType, byte[] atr);

    public abstract void onError(int error, String message);
}
