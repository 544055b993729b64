/*
 * Keeps a Mutex, an item and a value in fields so a coroutine of DeviceStore retains them across
 * suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceStoreMutexContinuation(
    @JvmField val owner: DeviceStore?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var value: Any? = null
    /**
     * Kept in the frame so the same lock object is at hand after a resume; a kotlinx Mutex is not
     * reentrant.
     */
    @JvmField
    var mutex: Mutex? = null
    @JvmField
    var item: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1493834360)
        }
    }
}
