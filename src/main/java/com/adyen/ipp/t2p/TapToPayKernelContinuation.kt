/*
 * Holds the resumable state of a suspend call on TapToPayKernelImpl: a SingleObjectHolder, a list
 * buffer, an index, a flag and a result slot. Native invokeSuspend does the resuming, after the
 * companion has loaded ipp_pttp.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import ca.dalrerix.agnos.sdk.ola.utils.Holders
import ipp_pttp.Loader

internal class TapToPayKernelContinuation(
    kernel: com.adyen.ipp.t2p.engine.TapToPayKernelImpl,
    continuation: kotlin.coroutines.jvm.internal.ContinuationImpl?,
) : kotlin.coroutines.jvm.internal.ContinuationImpl(continuation) {
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    val kernel: com.adyen.ipp.t2p.engine.TapToPayKernelImpl = kernel
    /**
     * These slots start as null, 0 or false, and no Kotlin code here writes them; kernel is fixed
     * at construction.
     */
    var kernelImpl: com.adyen.ipp.t2p.engine.TapToPayKernelImpl? = null
    var holder: Holders.SingleObjectHolder<*>? = null
    var buffer: java.util.ArrayList<*>? = null
    var index: Int = 0
    var flag: Boolean = false
    var result: Any? = null
    var state: Int = 0

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(642692296)
        }

    }
}
