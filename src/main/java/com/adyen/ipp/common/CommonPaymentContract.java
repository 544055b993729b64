/*
 * Empty interface with no methods; implementing it adds no obligations.
 */
package com.adyen.ipp.common;

public interface CommonPaymentContract {
}
