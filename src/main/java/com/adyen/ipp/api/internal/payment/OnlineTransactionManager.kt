package com.adyen.ipp.api.internal.payment

/**
 * The [TransactionManager] that runs each step against the backend.
 */
internal interface OnlineTransactionManager : TransactionManager
