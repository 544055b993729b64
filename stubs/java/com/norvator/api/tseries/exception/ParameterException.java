// Stand-in for the T-series SDK's ParameterException (not in the tree, not served).
package com.norvator.api.tseries.exception;

public class ParameterException extends Exception {
    public ParameterException(String message) {
        super(message);
    }
}
