/*
 * Checks that a Nexo request string is a refund: it must parse, must carry a reversal request and
 * must carry no payment request. The method returns normally only when all three hold.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.exception.InvalidNexoRequestTypeException;
import com.adyen.ipp.api.exception.MalformedTransactionRequestException;
import com.adyen.ipp.api.internal.payment.model.NexoRequestWrapper;

import kotlinx.serialization.SerializationException;

public abstract class NexoRequestValidator2 {

    public static final void validateRefundRequest(String nexoRequest) throws InvalidNexoRequestTypeException, MalformedTransactionRequestException {
        try {
            // Parse wrapper
            NexoRequestWrapper wrapper = NexoRequestWrapper.Companion.create(nexoRequest);

            // Ensure reversal request is present
            if (wrapper.getSaleToPOIRequest().getReversalRequest() == null) {
                // The reversal check comes first, so a request with neither part fails here and
                // one with both fails below. This exception is not caught, so it reaches the
                // caller unwrapped.
                throw new IllegalArgumentException("Required value was null.");
            }

            // Reject if payment request is present
            if (wrapper.getSaleToPOIRequest().getPaymentRequest() != null) {
                // Only SerializationException is caught below, so this exception reaches the
                // caller as thrown.
                throw new InvalidNexoRequestTypeException(
                        "Nexo Request should not contain a payment request for a Refund transaction"
                );
            }

        } catch (SerializationException e) {
            // Wrap parse failures in a malformed request exception
            throw new MalformedTransactionRequestException(new Error(e));

        }
    }
}
