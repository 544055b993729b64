/*
 * A FlowCollector that holds a downstream collector and a suspend mapper, with emit implemented
 * natively. Construction runs two native hooks after the companion has loaded ipp_pttp and called
 * Loader.l.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlinx.coroutines.flow.FlowCollector

@Suppress("InvalidPackageDeclaration")
internal class DefaultKernelParentStateMapCollector<T>(
    @JvmField val downstream: FlowCollector<Any?>,
    @JvmField val mapper: suspend (Any?) -> Any?,
) : FlowCollector<T> {
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(2053790804)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B4fb7bc6f`(downstream: FlowCollector<*>, mapper: suspend (Any?) -> Any?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E4fb7bc6f`(instance: Any?, os: Any?)
    }

    /**
     * Runs after downstream and mapper are assigned, so the first hook receives both. Its array
     * then goes straight to the second hook, together with this.
     */
    init {
        val os = `$ipp_pttp$B4fb7bc6f`(downstream, mapper)
        `$ipp_pttp$E4fb7bc6f`(this, os)
    }

    external override suspend fun emit(value: T)
}
