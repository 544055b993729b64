/*
 * Narrows TransactionStorageHandler to records of type TransactionRecord2 and adds no members of
 * its own.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageHandler;

public interface SignedTransactionStorageHandler extends TransactionStorageHandler<TransactionRecord2> {
}
