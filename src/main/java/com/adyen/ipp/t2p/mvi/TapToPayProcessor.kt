/*
 * Turns TapToPay user actions into TapToPayResult values for the MVI layer, with all of its
 * behaviour in native code. The constructor sends the state machine, logger and events producer to
 * a native builder, then passes the returned array and the instance to a native assignment call.
 * initialize takes a coroutine scope and a forceReset flag, process handles one action as a
 * suspending call, and resultFlow exposes results. The events producer is not kept in any Kotlin
 * property.
 */
package com.adyen.ipp.t2p.mvi

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenStateMachine
import com.adyen.ipp.core.mvi.MviProcessor
import com.adyen.ipp.t2p.api.robots.TapToPayEventsProducer

import ipp_pttp.Loader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal class TapToPayProcessor(
    stateMachine: AdyenStateMachine<*, *>,
    logger: Logger,
    t2pProducer: TapToPayEventsProducer,
) : MviProcessor<TapToPayUserAction, TapToPayResult> {

    lateinit var stateMachine: AdyenStateMachine<*, *>
    lateinit var logger: Logger
    /**
     * Neither mutableResults nor results is assigned by Kotlin code, so both throw
     * UninitializedPropertyAccessException if read before the native assignment in init.
     */
    lateinit var mutableResults: MutableSharedFlow<TapToPayResult>
    lateinit var results: SharedFlow<TapToPayResult>

    // Field values are produced and assigned by the native library.
    init {
        val os = `$ipp_pttp$B8607f956`(stateMachine, logger, t2pProducer)
        `$ipp_pttp$E8607f956`(this, os)
    }

    override val resultFlow: SharedFlow<TapToPayResult>
        external get

    external override fun initialize(scope: CoroutineScope, forceReset: Boolean)

    external override suspend fun process(action: TapToPayUserAction)

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1997708440)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B8607f956`(
            stateMachine: AdyenStateMachine<*, *>,
            logger: Logger,
            t2pProducer: TapToPayEventsProducer,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E8607f956`(instance: Any?, values: Any?)
    }
}
