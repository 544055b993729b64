/*
 * Runs fetchAvailableFirmware on a firmware manager with itself as the continuation, so a
 * suspended fetch finishes through invokeSuspend and then completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.github.michaelbull.result.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FirmwareManagerResultContinuation(
    @JvmField val impl: FirmwareManagerImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result.value
        // The sign bit tells the suspend function that it is being resumed.
        this.label = this.label or Integer.MIN_VALUE
        // Once the fetch has been started, a resumption carries its outcome back here.
        if ((this.label and Integer.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        // Setting this before the fetch means a later resumption sees a masked label of 1 and
        // returns the outcome rather than fetching again. On the first call the masked label is 0.
        this.label = this.label or 1
        val fetchAvailableFirmware: suspend (CardReaderInfo) -> Any? = { impl.fetchAvailableFirmware(it) }
        val updateFirmwareIndexed =
            (fetchAvailableFirmware as Function2<Any?, Continuation<Any?>, Any?>)(null, this)
        // COROUTINE_SUSPENDED is passed up unchanged. Any direct return is wrapped in the Result
        // type of kotlin-result before it goes back to the caller.
        return if (updateFirmwareIndexed === COROUTINE_SUSPENDED) updateFirmwareIndexed else Result<Any?, Any?>(updateFirmwareIndexed)
    }
}
