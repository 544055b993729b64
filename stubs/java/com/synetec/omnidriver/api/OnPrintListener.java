// Stand-in for the OmniDriver SDK's print result callback (not in the tree, not served).
package com.synetec.omnidriver.api;

public interface OnPrintListener {
    void onSuccess();

    void onFail(int error);
}
