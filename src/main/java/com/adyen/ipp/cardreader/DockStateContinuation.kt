@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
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
     * Hands the outcome of fetchAvailableUpdate, started with this object, back to the caller.
     */
    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result.value
        // The sign bit of label marks a resume.
        label = label or Int.MIN_VALUE
        // This object keeps none of fetchAvailableUpdate's arguments, so a resumption carries the
        // outcome of the call already started with it, already a boxed Result, back to the caller.
        return result.getOrThrow()
    }
}
