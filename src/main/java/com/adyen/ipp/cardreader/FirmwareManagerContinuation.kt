/*
 * Holds the suspension state for one call to FirmwareManagerImpl.reconnectToLastDevice. The first
 * invokeSuspend starts that call with this object as its continuation. Any later resumption
 * returns the delivered value or rethrows the delivered failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of FirmwareManagerImpl.reconnectToLastDevice
internal class FirmwareManagerContinuation(
    @JvmField val manager: FirmwareManagerImpl,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0

    override fun invokeSuspend(param: Result<Any?>): Any? {
        this.result = param.value
        this.label = this.label or Int.MIN_VALUE
        // Once reconnectToLastDevice has been started, a resumption carries its outcome back here.
        if ((this.label and Int.MAX_VALUE) != 0) {
            return param.getOrThrow()
        }
        // Label 1 records that the call has begun, so the next resumption takes the early return
        // above.
        this.label = this.label or 1
        return (manager::reconnectToLastDevice as Function1<Continuation<Any?>, Any?>)(this)
    }
}
