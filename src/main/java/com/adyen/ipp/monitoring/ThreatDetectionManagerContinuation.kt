/*
 * Suspension frame for a coroutine of ThreatDetectionManager, keeping the instance and a value in
 * fields between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ThreatDetectionManagerContinuation(
    @JvmField val owner: ThreatDetectionManager?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var instance: ThreatDetectionManager? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs once, when the class is initialized; if it throws, that initialization fails and
        // every later use of the class fails too.
        init {
            // Loads the native code for this class.
            Loader.l(1615973012)
        }
    }
}
