/*
 * Maps each cancellation kind to its common callback model, compiled into the Java class
 * CancelTransactionUseCaseKt.
 */
@file:JvmName("CancelTransactionUseCaseKt")

package com.adyen.ipp.api.internal.payment.usecase

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.CommonApiCallbackModel

/**
 * The when is exhaustive, so a new cancellation kind will not compile until it is mapped here.
 */
internal fun CancelTransactionUseCase.CancellationMode.toCallbackModel(): CommonApiCallbackModel = when(this) {
    CancelTransactionUseCase.CancellationMode.UserCancel -> CommonApiCallbackModel.OnUserCancel
    CancelTransactionUseCase.CancellationMode.SecurityCancel -> CommonApiCallbackModel.OnSecurityCancel
}
