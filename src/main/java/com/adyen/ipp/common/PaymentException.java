/*
 * Abstract checked exception base for payment outcomes, built either without a cause or wrapping
 * another Exception.
 */
package com.adyen.ipp.common;

public abstract class PaymentException extends Exception {
    public PaymentException() {
        super((Exception) null);
    }
    public PaymentException(Exception cause) {
        super(cause);
    }
}
