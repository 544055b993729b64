/*
 * PaymentException that either carries no cause or wraps an IOException as its cause.
 */
package com.adyen.ipp.common;

import java.io.IOException;

public final class PaymentFailure extends PaymentException {
    public PaymentFailure() {
        super((Exception) null);
    }
    public  PaymentFailure(final IOException cause) {
        super(cause);
    }
}
