package com.adyen.ipp.cardreader.domain

/**
 * A payment interface that could not be used; [failure] tells why.
 */
class PaymentInterfaceFailure(val failure: Throwable) : Error(failure.message, failure)

/**
 * The connection to the reader failed or was lost.
 */
class DeviceConnectionFailed(message: String?) : Exception(message)

/**
 * The reader went away while the transaction waited to start.
 */
class DeviceNoLongerAvailableException(message: String?) : Exception(message)
