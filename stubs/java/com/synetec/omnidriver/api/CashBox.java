// Stand-in for the OmniDriver SDK's cash drawer (not in the tree, not served): reached only through the driver service, which does not run here.
package com.synetec.omnidriver.api;

public interface CashBox {
    void openBox();
}
