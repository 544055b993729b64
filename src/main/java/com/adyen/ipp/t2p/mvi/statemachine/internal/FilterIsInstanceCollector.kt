package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps downstream. Every value passed to emit is handled by native code rather than by Kotlin.
 */
internal class FilterIsInstanceCollector<T>(
    @JvmField val downstream: FlowCollector<Any?>,
) :
    FlowCollector<Any?> {
    external override suspend fun emit(value: Any?)

    companion object {
        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(2126397738)
        }
    }
}
