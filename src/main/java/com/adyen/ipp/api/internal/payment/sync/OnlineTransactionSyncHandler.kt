package com.adyen.ipp.api.internal.payment.sync

/**
 * The [TransactionSyncHandler] that synchronises the stored transactions with the backend.
 */
internal interface OnlineTransactionSyncHandler : TransactionSyncHandler
