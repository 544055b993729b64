@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.github.michaelbull.result.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resume state for fetchLatestFirmware. cardReaderInfo is kept across suspension.
 */
class FirmwareManagerInfoContinuation(
    @JvmField val firmwareManager: FirmwareManagerImpl,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var cardReaderInfo: CardReaderInfo? = null

    public override fun invokeSuspend(obj: kotlin.Result<Any?>): Any? {
        this.result = obj.value
        // The top bit tells fetchLatestFirmware that this continuation is being resumed, not
        // called fresh.
        this.label = this.label or Integer.MIN_VALUE
        // Once fetchLatestFirmware has been started, a resumption carries its outcome back here.
        if ((this.label and Integer.MAX_VALUE) != 0) {
            return obj.getOrThrow()
        }
        this.label = this.label or 1
        // The saved cardReaderInfo is handed to fetchLatestFirmware. A value returned without
        // suspending is wrapped in the Result type of kotlin-result.
        return (firmwareManager::fetchLatestFirmware as Function2<Any?, Continuation<Any?>, Any?>)(cardReaderInfo, this)
            .run { if (this === COROUTINE_SUSPENDED) this else Result<Any?, Any?>(this) }
    }
}
