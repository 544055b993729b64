@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceConnectionContinuation(
    @JvmField val manager: DeviceConnectionManagerImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

    @JvmField
    var spilledReader: MirivoCardReader? = null

    @JvmField
    var spilledManager: DeviceConnectionManagerImpl? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    /**
     * Saves the result and hands awaitConnectedReader's outcome back.
     */
    public override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value.value
        // Setting the sign bit marks a resume.
        label = label or Int.MIN_VALUE
        // This object keeps no MirivoCardReaderImpl for awaitConnectedReader, so a resumption
        // carries the outcome of the call already started with it back to the caller.
        return value.getOrThrow()
    }
}
