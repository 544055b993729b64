@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumes fetchAvailableUpdate.
 */
internal class DockFirmwareContinuation(
    private val owner: DockFirmwareManagerImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    private var result: Any? = null
    private var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the sign bit of label.
        this.label = this.label or Int.MIN_VALUE

        // This object keeps none of fetchAvailableUpdate's arguments, so a resumption carries the
        // outcome of the call already started with it back to the caller.
        return result.getOrThrow()
    }
}
