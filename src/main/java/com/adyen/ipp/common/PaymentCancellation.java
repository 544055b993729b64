/*
 * Checked PaymentException with no members; its implicit constructor calls PaymentException() and
 * so leaves the cause null.
 */
package com.adyen.ipp.common;

public final class PaymentCancellation extends PaymentException {
}
