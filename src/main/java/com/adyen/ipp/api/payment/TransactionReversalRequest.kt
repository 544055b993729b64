package com.adyen.ipp.api.payment

/**
 * Represents a request to reverse a transaction.
 */
interface TransactionReversalRequest : TransactionRequest {
}
