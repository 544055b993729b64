/*
 * Collects TransactionRecordWrapper values and, for each one, runs the block returned by
 * syncTransactionRecord for the TransactionSyncManager inside withContext(NonCancellable). emit()
 * waits until that block finishes and then reports Unit. If the block suspends, emit() passes the
 * COROUTINE_SUSPENDED marker through instead.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.sync.TransactionSyncManager;
import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.NonCancellable;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransactionRecordCollector<T> implements FlowCollector {
    public final TransactionSyncManager transactionSyncManager;

    public TransactionRecordCollector(TransactionSyncManager transactionSyncManager) {
        this.transactionSyncManager = transactionSyncManager;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // Every emitted value must be a TransactionRecordWrapper; another type fails here with
        // ClassCastException before syncing starts.
        TransactionStorage.TransactionRecordWrapper transactionRecordWrapper = (TransactionStorage.TransactionRecordWrapper) value;
        // each record is handled without being cancelled halfway
        Object withContext = BuildersKt.withContext(NonCancellable.INSTANCE, TransactionSyncLambdaKt.syncTransactionRecord(this.transactionSyncManager, transactionRecordWrapper), continuation);
        return withContext == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? withContext : Unit.INSTANCE;
    }
}
