/*
 * A FlowCollector that holds its downstream collector and runs emit natively. The companion loads
 * ipp_pttp and calls Loader.l before any instance exists.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlinx.coroutines.flow.FlowCollector

@Suppress("InvalidPackageDeclaration")
internal class DefaultKernelParentStateFilterCollector<T>(
    @JvmField val downstream: FlowCollector<Any?>,
) : FlowCollector<T> {
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1937038593)
        }
    }

    external override suspend fun emit(value: T)
}
