// Stand-in for the OmniDriver SDK's Lamp device interface (not in the tree, not served): the callers use none of its operations.
package com.synetec.omnidriver.api;

public interface Lamp {
}
