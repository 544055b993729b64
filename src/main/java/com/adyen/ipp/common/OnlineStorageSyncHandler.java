/*
 * Combines signed transaction storage and online transaction sync into one interface type.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.OnlineTransactionSyncHandler;

public interface OnlineStorageSyncHandler extends SignedTransactionStorageHandler, OnlineTransactionSyncHandler {
}
