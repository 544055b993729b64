/*
 * Suspension frame for a coroutine of Callback2Impl, keeping the instance, a ReportEntry and a
 * value as fields so they outlive each suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class Callback2ImplContinuation(
    @JvmField val owner: Callback2Impl?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var instance: Callback2Impl? = null
    @JvmField
    var entry: ReportEntry? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    /**
     * Returning the suspension marker pauses the frame; any other value completes it and is handed
     * to the completion.
     */
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(342881587)
        }
    }
}
