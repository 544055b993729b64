package com.adyen.ipp.api.internal.payment.error

/**
 * This exception is thrown when the currency is not found.
 *
 * @param currencyCode Currency Code
 */

class CurrencyNotFoundException(currencyCode: String) : Exception("Currency $currencyCode was not found.")
