package com.adyen.ipp.common

internal class PinSyncLambda(
    private val context: TransactionDaoImpl,
    private val payload: PinPayload,
    private val callback: NativeFunctionReference,
) {
    /**
     * Forwards to PinSuspendHelper.syncPin with the captured context, payload and callback.
     */
    suspend operator fun invoke() {
        PinSuspendHelper.syncPin(context, payload, callback)
    }
}
