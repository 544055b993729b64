// Stand-in for the OmniDriver SDK's driver failure (not in the tree, not served): thrown when the driver service is missing or a call fails.
package com.synetec.omnidriver.api;

public class OmniDriverException extends RuntimeException {
    public OmniDriverException(String message) {
        super(message);
    }
}
