/*
 * A Flow of TapToPayEvent layered over a DefaultKernelParentStateFilterFlow and a suspend mapper,
 * with collect implemented natively. The companion loads ipp_pttp and calls Loader.l before any
 * instance is built. Each construction then passes its inputs through two native hooks.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent
import ipp_pttp.Loader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("InvalidPackageDeclaration")
internal class DefaultKernelParentStateMapFlow(
    @JvmField val source: DefaultKernelParentStateFilterFlow,
    @JvmField val mapper: suspend (Any?) -> Any?,
) : Flow<TapToPayEvent> {
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1042607454)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B108ccd13`(source: DefaultKernelParentStateFilterFlow, mapper: suspend (Any?) -> Any?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E108ccd13`(instance: Any?, os: Any?)
    }

    /**
     * Property assignment comes first, so the first hook sees the real source and mapper. The
     * array it returns goes, together with this, to the second hook.
     */
    init {
        val os = `$ipp_pttp$B108ccd13`(source, mapper)
        `$ipp_pttp$E108ccd13`(this, os)
    }

    external override suspend fun collect(collector: FlowCollector<TapToPayEvent>)
}
