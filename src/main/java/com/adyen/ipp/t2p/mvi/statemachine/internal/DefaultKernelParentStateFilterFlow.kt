/*
 * A Flow over a source flow of any element type, with collect implemented natively. The companion
 * loads ipp_pttp and calls Loader.l when the class initializes.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("InvalidPackageDeclaration")
internal class DefaultKernelParentStateFilterFlow(
    @JvmField val source: Flow<*>,
) : Flow<Any?> {
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(548172612)
        }
    }

    external override suspend fun collect(collector: FlowCollector<Any?>)
}
