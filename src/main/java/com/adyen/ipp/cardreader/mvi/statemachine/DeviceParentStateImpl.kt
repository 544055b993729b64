/*
 * Defines a parent state for the device part of the card-reader state machine, with most of its
 * behaviour in native methods. A native builder turns the engine, use cases, logger and events
 * producer into an array that supplies the ChildMode and state name to DefaultAdyenState. A native
 * finisher then receives the new object and that array. On entry the state requires a
 * DeviceConnectedEvent and suspends through a native call, and on exit a native suspend method
 * runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.api.internal.payment.usecase.ApiCallbackUseCase
import com.adyen.ipp.api.internal.payment.usecase.DeviceDisconnectUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.cardreader.api.robots.CardReaderEventsProducer
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.engine.MirivoCallback
import com.adyen.ipp.core.engine.PaymentEngine
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import ru.nsk.kstatemachine.state.ChildMode
import ru.nsk.kstatemachine.transition.TransitionParams

/**
 * Slot 0 must be a ChildMode and slot 2 a String name. A mismatch throws ClassCastException before
 * any field exists.
 */
class DeviceParentStateImpl private constructor(
    values: Array<Any?>,
) : DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    CardReaderState.InternalState.DeviceParentState {
    /**
     * These fields are declared above the init block, so they are all null when the native
     * finisher runs. The constructor arguments go only to the builder, and no Kotlin code here
     * copies them into these fields.
     */
    @JvmField
    var paymentEngine: PaymentEngine<*>? = null

    @JvmField
    var apiCallbackUseCase: ApiCallbackUseCase? = null

    @JvmField
    var deviceDisconnectUseCase: DeviceDisconnectUseCase? = null

    @JvmField
    var logger: Logger? = null

    @JvmField
    var eventsProducer: CardReaderEventsProducer? = null

    @JvmField
    var paymentResult: PaymentResult? = null

    @JvmField
    var items: List<*>? = null

    @JvmField
    var cardReader: MirivoCardReader? = null

    // The superclass arguments are computed by native code before construction.
    constructor(
        engine: PaymentEngine<*>,
        apiCallbackUseCase: ApiCallbackUseCase,
        deviceDisconnectUseCase: DeviceDisconnectUseCase,
        logger: Logger,
        producer: CardReaderEventsProducer,
    ) : this(`$solviza$Bf0e35590`(engine, apiCallbackUseCase, deviceDisconnectUseCase, logger, producer))

    init {
        `$solviza$Ef0e35590`(this, values)
    }

    external fun a(callback: MirivoCallback, continuation: ContinuationImpl): Any?

    external fun a(
        callback: MirivoCallback,
        mapper: (TxDSLResult) -> CardReaderEvent,
        continuation: ContinuationImpl,
    ): Any?

    external fun a(continuation: Continuation<*>): Any?

    external fun a(continuation: ContinuationImpl): Any?

    external override fun a(value: Int)

    external override fun a(result: TxDSLResult)

    external override fun a(list: List<*>)

    external override fun c(): MirivoCardReader

    external override fun g(): Boolean

    external override fun onEventData(event: AdyenEvent)

    /**
     * Entering this state with anything other than a DeviceConnectedEvent throws
     * ClassCastException here.
     */
    override suspend fun onStateEnterSuspendingMachine(event: AdyenEvent, params: TransitionParams<*>) {
        event as CardReaderEvent.InternalEvent.DeviceConnectedEvent
        // The raw continuation has static type Continuation<Unit>, so it binds to
        // a(Continuation<*>). If that returns COROUTINE_SUSPENDED, the caller suspends until the
        // continuation is resumed; otherwise the returned value completes the call at once.
        return suspendCoroutineUninterceptedOrReturn<Unit> { continuation -> a(continuation) }
    }

    /**
     * As an external suspend function, its JVM signature gains a trailing Continuation parameter
     * that the native code receives.
     */
    external override suspend fun onStateExitSuspendingMachine(params: TransitionParams<*>)

    companion object {
        // A single static field shared by every instance, starting at 0. No Kotlin code here
        // changes it.
        @JvmField
        var counter: Int = 0

        init {
            Loader.l(1061532528)
        }

        @JvmStatic
        private external fun `$solviza$Bf0e35590`(
            engine: PaymentEngine<*>,
            apiCallbackUseCase: ApiCallbackUseCase,
            deviceDisconnectUseCase: DeviceDisconnectUseCase,
            logger: Logger,
            producer: CardReaderEventsProducer,
        ): Array<Any?>

        // bReference through eReference each return one of b, c, d or e as a (TxDSLResult) ->
        // CardReaderEvent, which is the type the three-argument a overload takes as its mapper.
        @JvmStatic
        private fun bReference(): (TxDSLResult) -> CardReaderEvent = ::b

        @JvmStatic
        private fun cReference(): (TxDSLResult) -> CardReaderEvent = ::c

        @JvmStatic
        private fun dReference(): (TxDSLResult) -> CardReaderEvent = ::d

        @JvmStatic
        private fun eReference(): (TxDSLResult) -> CardReaderEvent = ::e

        @JvmStatic
        private external fun `$solviza$Ef0e35590`(instance: Any?, values: Any?)

        @JvmStatic
        external fun b(result: TxDSLResult): CardReaderEvent

        @JvmStatic
        external fun c(result: TxDSLResult): CardReaderEvent

        @JvmStatic
        external fun d(result: TxDSLResult): CardReaderEvent

        @JvmStatic
        external fun e(result: TxDSLResult): CardReaderEvent
    }
}
