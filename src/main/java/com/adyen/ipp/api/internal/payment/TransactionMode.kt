package com.adyen.ipp.api.internal.payment

/**
 * TransactionMode is a sealed interface that represents the different modes of a transaction.
 */
sealed interface TransactionMode {
    /**
     * Online mode.
     */
    data object Online : TransactionMode

    /**
     * Offline mode.
     */
    data object Offline : TransactionMode
}
