package com.adyen.ipp.api.internal.payment

/**
 * Runs a transaction from start to completion; the transaction use cases are built around it.
 */
interface TransactionOrchestrator
