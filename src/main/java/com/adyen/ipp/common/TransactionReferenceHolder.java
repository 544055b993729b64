/*
 * Pairs a TransactionRecord2 with a TransactionStorageHandler.TransactionReference in public
 * fields, while construction, equals, hashCode and toString are all native.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorageHandler;

import ipp_pc.Loader;

public final class TransactionReferenceHolder {
    public TransactionRecord2 transactionStore;
    public TransactionStorageHandler.TransactionReference transactionReference;

    static {
        Loader.l(1557190045);
    }

    private static native Object[] $ipp_pc$B9e867af9(TransactionRecord2 transactionRecord2, TransactionStorageHandler.TransactionReference transactionReference);

    private static native void $ipp_pc$E9e867af9(Object obj, Object objArr);

    public TransactionReferenceHolder(TransactionRecord2 transactionRecord2, TransactionStorageHandler.TransactionReference transactionReference) {
        // The constructor assigns no fields itself: one native call turns both arguments into an
        // array, and the next receives this instance and that array.
        Object[] objArr = $ipp_pc$B9e867af9(transactionRecord2, transactionReference);
        $ipp_pc$E9e867af9(this, objArr);
    }

    @Override
    public final native boolean equals(Object obj);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
