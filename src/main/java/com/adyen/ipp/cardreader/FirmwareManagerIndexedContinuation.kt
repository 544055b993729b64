/*
 * Starts downloadFirmware, a member extension of the firmware manager on a ProducerScope, with
 * itself as the continuation, so the download's outcome returns through invokeSuspend and then
 * goes on to completion. savedFirmwareManager and savedResult are plain fields beside result and
 * label for values kept across the suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.channels.ProducerScope

class FirmwareManagerIndexedContinuation(
    @JvmField val firmwareManager: FirmwareManagerImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField
    var savedFirmwareManager: FirmwareManagerImpl? = null
    @JvmField
    var savedResult: Any? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Example: label 0 becomes the sign bit alone and passes the masked check as 0, then
        // becomes 1 plus the sign bit before the download starts. When the download resumes this
        // object, the masked value is 1 and the stored outcome is returned or rethrown.
        this.label = this.label or Integer.MIN_VALUE
        // Once the download has been started, a resumption carries its outcome back here.
        if ((this.label and Integer.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        this.label = this.label or 1
        val downloadFirmware: suspend (ProducerScope<FirmwareUpdatingState>, Int) -> Any? =
            { scope, firmwareId -> with(firmwareManager) { scope.downloadFirmware(firmwareId) } }
        // Returns COROUTINE_SUSPENDED when the download suspends, and the caller passes it up.
        return (downloadFirmware as Function3<Any?, Int, Continuation<Any?>, Any?>)(null, 0, this)
    }
}
