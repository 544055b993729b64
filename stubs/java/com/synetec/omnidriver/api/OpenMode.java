// Stand-in for the OmniDriver SDK's reader open modes (not in the tree, not served): the callers pass a mode through and name none.
package com.synetec.omnidriver.api;

public enum OpenMode {
}
