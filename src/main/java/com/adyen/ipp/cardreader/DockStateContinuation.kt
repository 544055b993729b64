@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import com.github.michaelbull.result.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [DockFirmwareManagerImpl.fetchAvailableUpdate].
 */
internal class DockStateContinuation(
    @JvmField val firmwareManager: DockFirmwareManagerImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    /**
     * Re-enters fetchAvailableUpdate with this object as its saved state, so the call continues
     * from the stored label.
     */
    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result.value
        // The sign bit of label tells fetchAvailableUpdate to reuse this object as its state
        // rather than treat it as a new caller's continuation.
        label = label or Int.MIN_VALUE
        val outcome = (firmwareManager::fetchAvailableUpdate as Function2<Any?, Continuation<Any?>, Any?>)(null, this)
        // COROUTINE_SUSPENDED must pass through unboxed, or the caller would take it as a finished
        // value.
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // The call hands back the unboxed result; box it before returning.
        return Result<Any?, Any?>(outcome)
    }
}
