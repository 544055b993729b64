/*
 * Checks that a raw Nexo request string parses and holds a payment request and no reversal
 * request. A parse failure becomes MalformedTransactionRequestException, and a reversal body
 * raises InvalidNexoRequestTypeException. A missing payment body raises IllegalArgumentException,
 * which this method does not catch.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.exception.InvalidNexoRequestTypeException;
import com.adyen.ipp.api.exception.MalformedTransactionRequestException;
import com.adyen.ipp.api.internal.payment.model.NexoRequestWrapper;

import kotlinx.serialization.SerializationException;

public abstract class NexoRequestValidator {
    public static final void validatePaymentRequest(String nexoPaymentRequest) throws InvalidNexoRequestTypeException, MalformedTransactionRequestException {
        try {
            NexoRequestWrapper request = NexoRequestWrapper.Companion.create(nexoPaymentRequest);
            // The payment is checked first, so a message with neither body fails here, and one
            // with both bodies fails on the reversal check.
            if (request.getSaleToPOIRequest().getPaymentRequest() == null ) {
                throw new IllegalArgumentException("Required value was null.");
            }
            if (request.getSaleToPOIRequest().getReversalRequest() != null ) {
                throw new InvalidNexoRequestTypeException("Nexo Request should not contain a reversal request for a Payment transaction");
            }
        } catch (SerializationException e) {
            // Only SerializationException is translated; it is wrapped in an Error before it is
            // passed on.
            throw new MalformedTransactionRequestException(new Error(e));
        }
    }
}
