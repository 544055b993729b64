@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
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
        // Under Kotlin's coroutine convention, the sign bit of label marks a resume, so
        // collectDownloadResults continues from the saved label rather than starting again with
        // its null arguments.
        label = label or Int.MIN_VALUE
        return FirmwareManagerImpl.collectDownloadResults(
            firmwareManager,
            null,
            null,
            this,
        )
    }
}
