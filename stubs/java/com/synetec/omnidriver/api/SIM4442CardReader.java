// Stand-in for the OmniDriver SDK's SIM4442CardReader device interface (not in the tree, not served): the callers use none of its operations.
package com.synetec.omnidriver.api;

public interface SIM4442CardReader {
}
