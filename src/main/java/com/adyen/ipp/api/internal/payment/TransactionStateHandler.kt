package com.adyen.ipp.api.internal.payment

import kotlinx.coroutines.flow.StateFlow

interface TransactionStateHandler {
    val state: StateFlow<TransactionState>

    /**
     * Reports that the reader failed its security check, with the reason.
     */
    fun onDeviceSecurityCheckFailed(reason: String)

    /**
     * Pending carries no mode. Only Processing records whether the transaction runs Online or
     * Offline.
     */
    sealed interface TransactionState {
        data object Pending : TransactionState
        data class Processing(val mode: TransactionMode) : TransactionState
    }
}

/**
 * Extension function to check if the current transaction state is [TransactionState.Processing].
 *
 * @return [Boolean] true if the current transaction state is [TransactionState.Processing], false otherwise
 */
internal fun TransactionStateHandler.isProcessing(): Boolean =
    this.state.value is TransactionStateHandler.TransactionState.Processing

/**
 * Extension function to check if the current transaction state is [TransactionState.Processing] with [TransactionMode.Offline].
 *
 * @return [Boolean] true if the current transaction state is [TransactionState.Processing] with [TransactionMode.Offline], false otherwise
 */
internal fun TransactionStateHandler.isProcessingOfflineTransaction(): Boolean =
    this.state.value.let {
        // The state is read once into `it`, so the type check and the mode check see the same
        // snapshot even if the flow changes in between.
        it is TransactionStateHandler.TransactionState.Processing && it.mode == TransactionMode.Offline
    }
