/*
 * Holds a downstream FlowCollector and a suspend transform from Any? to Any? and takes values
 * through a native emit; both steps that finish construction are native too.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlinx.coroutines.flow.FlowCollector

internal class MapCollector<T>(
    @JvmField val downstream: FlowCollector<Any?>,
    @JvmField val transform: suspend (Any?) -> Any?,
) : FlowCollector<Any?> {

    external override suspend fun emit(value: Any?)

    private companion object {
        @JvmStatic
        private external fun `$ipp_pttp$B97697bb5`(downstream: FlowCollector<*>, transform: suspend (Any?) -> Any?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E97697bb5`(self: Any?, os: Any?)

        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(1110663376)
        }
    }

    /**
     * Runs after both constructor properties are set, so the first native call receives them; its
     * array then goes, together with this, to the second call, which must come last.
     */
    init {
        // Construction is completed by native code.
        val os = `$ipp_pttp$B97697bb5`(downstream, transform)
        `$ipp_pttp$E97697bb5`(this, os)
    }
}
