/*
 * Exception type for unsupported transactions, carrying only a message to ApiException.
 */
package com.global.sdk.utilities.exceptions;

public class UnsupportedTransactionException extends ApiException {

    public UnsupportedTransactionException(String message) {
        super(message);
    }
}
