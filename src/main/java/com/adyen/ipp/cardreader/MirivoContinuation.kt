@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of a [MirivoCardReaderImpl] suspend function.
 */
class MirivoContinuation(
    @JvmField val reader: MirivoCardReaderImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField
    var firstReader: MirivoCardReaderImpl? = null
    @JvmField
    var secondReader: MirivoCardReaderImpl? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var state: Int = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        // The state machine expects the raw, unboxed result.
        result = value.value
        // The sign bit marks a resume.
        state = state or Int.MIN_VALUE
        // Once createPinpad has been started, a resumption carries its outcome back here.
        if ((state and Int.MAX_VALUE) != 0) {
            return value.getOrThrow()
        }
        state = state or 1
        // Starts createPinpad with this object as its completion.
        val resume: suspend () -> Any? = reader::createPinpad
        // This may return the suspension marker if createPinpad suspends.
        return resume.startCoroutineUninterceptedOrReturn(this)
    }
}
