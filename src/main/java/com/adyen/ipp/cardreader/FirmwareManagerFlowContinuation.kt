@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.channels.ProducerScope

/**
 * Continuation of a suspend function of [FirmwareManagerImpl].
 */
class FirmwareManagerFlowContinuation(
    @JvmField val firmwareManager: FirmwareManagerImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var scope: ProducerScope<*>? = null
    @JvmField var items: Collection<*>? = null

    @JvmField var iterator: Iterator<*>? = null
    @JvmField var result: Any? = null

    @JvmField var label = 0
    @JvmField var manager: FirmwareManagerImpl? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Under Kotlin's coroutine convention, the sign bit of label marks a resume; the saved
        // scope and items are handed to collectDownloadResults.
        label = label or Int.MIN_VALUE
        // Once the downloads have been started, a resumption carries their outcome back here.
        if ((label and Int.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        label = label or 1
        return suspend {
            with(firmwareManager) {
                (scope as ProducerScope<FirmwareUpdatingState>).collectDownloadResults(items as List<Int>)
            }
        }.startCoroutineUninterceptedOrReturn(this)
    }
}
