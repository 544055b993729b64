/*
 * Holds the instance and a List of items so that both outlive each suspension of a ScanDataSource
 * coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ScanDataSourceContinuation2(
    @JvmField val owner: ScanDataSource?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var instance: ScanDataSource? = null
    /**
     * A star-projected List, so elements come out as Any? and must be cast by whoever reads them.
     */
    @JvmField
    var items: List<*>? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(990537773)
        }
    }
}
