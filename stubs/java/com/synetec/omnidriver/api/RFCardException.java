// Stand-in for the OmniDriver SDK's contactless reader failure (not in the tree, not served).
package com.synetec.omnidriver.api;

public class RFCardException extends RuntimeException {
    public RFCardException(String message) {
        super(message);
    }
}
