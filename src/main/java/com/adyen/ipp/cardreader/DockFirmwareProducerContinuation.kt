@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.channels.ProducerScope

/**
 * Continuation state for [DockFirmwareManagerImpl.findAndDownloadFirmware].
 */
internal class DockFirmwareProducerContinuation(
    @JvmField val firmwareManager: DockFirmwareManagerImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var spilledObject: Any? = null
    @JvmField var producerScope: ProducerScope<*>? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    /**
     * Passes the result on unchanged, so COROUTINE_SUSPENDED reaches the caller as is.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit of label marks this object as the state to resume rather than a new
        // caller's continuation.
        this.label = label or Int.MIN_VALUE
        // Once the download has been started, a resumption carries its outcome back here.
        if ((this.label and Int.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        this.label = this.label or 1
        // A member extension has no callable reference, so a lambda makes the call with this
        // object as its completion.
        val resume: suspend () -> Any? = {
            with(firmwareManager) { (producerScope as ProducerScope<FirmwareUpdatingState>).findAndDownloadFirmware(0) }
        }
        return resume.startCoroutineUninterceptedOrReturn(this)
    }
}
