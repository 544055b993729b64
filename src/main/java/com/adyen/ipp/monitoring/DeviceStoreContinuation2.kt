/*
 * Suspension frame of DeviceStore with three untyped slots and no instance or value field, so
 * owner is its only link to the DeviceStore.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceStoreContinuation2(
    @JvmField val owner: DeviceStore?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * These are Any? slots, so readers must cast them, and a mismatch surfaces only at run time.
     */
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(1345635907)
        }
    }
}
