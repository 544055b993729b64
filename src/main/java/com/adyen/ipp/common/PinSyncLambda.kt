package com.adyen.ipp.common

internal class PinSyncLambda(
    private val context: TransactionDaoImpl,
    private val payload: PinPayload,
    private val callback: NativeFunctionReference,
) {
    /**
     * Forwards to PinSuspendHelper.upsertSignature with the captured context, payload and callback.
     */
    suspend operator fun invoke() {
        PinSuspendHelper.upsertSignature(context, payload) { callback(it) }
    }
}
