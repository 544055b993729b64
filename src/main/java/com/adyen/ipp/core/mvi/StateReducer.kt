/*
 * Computes the next UI state from the previous state and one result.
 */
package com.adyen.ipp.core.mvi

public interface StateReducer<in MviResultT : MviResult, PaymentUiStateT : UiState> {

    public fun reduce(
        previousState: PaymentUiStateT,
        result: MviResultT
    ): PaymentUiStateT
}
