package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterIsInstanceFlow(
    @JvmField val source: Flow<Any?>,
) :
    Flow<Any?> {
    external override suspend fun collect(collector: FlowCollector<Any?>)

    companion object {
        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(-1051155267)
        }
    }
}
