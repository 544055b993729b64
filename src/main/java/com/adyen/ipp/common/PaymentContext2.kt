package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.TransactionOrchestrator

/**
 * The transaction orchestrator whose steps run in protected native code: PaymentCoroutine,
 * ApiCallbackSuspendLambda and NativeInvokeContinuation are its coroutines.
 */
class PaymentContext2 : TransactionOrchestrator
