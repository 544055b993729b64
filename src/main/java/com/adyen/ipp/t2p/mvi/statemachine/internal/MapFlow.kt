/*
 * Presents a FilterIsInstanceFlow plus a suspend transform from Any? to Any? as a
 * Flow<TapToPayEvent> whose collect is native; two native calls during construction finish the
 * object.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent
import ipp_pttp.Loader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapFlow(
    @JvmField val source: FilterIsInstanceFlow,
    @JvmField val transform: suspend (Any?) -> Any?,
) : Flow<TapToPayEvent> {

    external override suspend fun collect(collector: FlowCollector<TapToPayEvent>)

    private companion object {
        @JvmStatic
        private external fun `$ipp_pttp$B1c029e4d`(source: FilterIsInstanceFlow, transform: suspend (Any?) -> Any?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E1c029e4d`(self: Any?, os: Any?)

        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(-466957780)
        }
    }

    /**
     * Both properties are assigned before this block, so the first native call receives them and
     * returns an array that the second call then applies to this.
     */
    init {
        // Construction is completed by native code.
        val os = `$ipp_pttp$B1c029e4d`(source, transform)
        `$ipp_pttp$E1c029e4d`(this, os)
    }
}
