/*
 * A suspend lambda that captures the card-reader container and a logger and sets up a state
 * machine through native builder steps. As in the other lambdas, the private constructor builds
 * the SuspendLambda from the array that a native builder returns, but here the completion sits in
 * slot 3, not slot 2. The companion offers one-letter native steps that take a Container, Lazy
 * states, a Logger or an AdyenStateBuilder. It also offers wrappers that bind every argument but
 * the builder or message now and make the call later, when the resulting Function1 is invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.di.CardReaderStateMachineContainer
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenStateBuilder
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.Lazy
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.reflect.KProperty

/**
 * container and logger are assigned before the init block runs, so the native fill step can
 * already read them.
 */
class StateMachineSetupLambda private constructor(
    @JvmField val container: CardReaderStateMachineContainer,
    @JvmField val logger: Logger,
    args: Array<Any?>,
) : SuspendLambda((args[1] as Value).i, args[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Null at construction, and no Kotlin code here sets it.
     */
    @JvmField
    var argument: Any? = null

    init {
        // native code fills in the fields from the prepared arguments
        `$solviza$E098d79f2`(this, args)
    }

    /**
     * The continuation may be null. It travels through the native builder and reaches
     * SuspendLambda only through the returned array.
     */
    constructor(
        container: CardReaderStateMachineContainer,
        logger: Logger,
        continuation: Continuation<*>?,
    ) : this(
        container,
        logger,
        `$solviza$B098d79f2`(container, logger, continuation),
    )

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    /**
     * This is the Function2 entry point, and both parameters arrive as Any?, so this signature
     * enforces no types.
     */
    external override fun invoke(value: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Reading this before it is set throws UninitializedPropertyAccessException, and no Kotlin
        // line here assigns it.
        lateinit var delegatedProperties: Array<KProperty<*>>

        // Runs once, when the class is first initialised, calling Loader.l before $solviza$COI.
        // Both calls precede every instance and every external call through this companion.
        init {
            Loader.l(-1405854223)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$B098d79f2`(
            container: CardReaderStateMachineContainer,
            logger: Logger,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E098d79f2`(instance: Any?, args: Any?)

        // the following wrap the native builder steps into callable actions
        @JvmStatic
        private fun aAction(container: Container): Function1<Any?, Unit> =
            { given -> a(container, given as AdyenStateBuilder) }

        // Unlike the other wrappers, this one casts the given value to String and passes it as the
        // message to the native a(logger, message).
        @JvmStatic
        private fun aAction(logger: Logger): Function1<Any?, Unit> =
            { given -> a(logger, given as String) }

        // Each wrapper returns a Function1 that captures its arguments now and calls the native
        // step only when invoked. The given value must be an AdyenStateBuilder, or the cast
        // throws, and the Lazy values are handed on without reading their value.
        @JvmStatic
        private fun aAction(state: Lazy<*>, otherState: Lazy<*>): Function1<Any?, Unit> =
            { given -> a(state, otherState, given as AdyenStateBuilder) }

        @JvmStatic
        private fun eAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> e(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun aAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> a(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun bAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> b(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun gAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> g(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun hAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> h(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun bAction(state: Lazy<*>, otherState: Lazy<*>): Function1<Any?, Unit> =
            { given -> b(state, otherState, given as AdyenStateBuilder) }

        @JvmStatic
        private fun cAction(state: Lazy<*>, otherState: Lazy<*>): Function1<Any?, Unit> =
            { given -> c(state, otherState, given as AdyenStateBuilder) }

        // action is typed Function2<*, *, *>, so any two-parameter function object fits. It
        // reaches the native five-parameter a unchanged, with the builder last.
        @JvmStatic
        private fun aAction(
            container: Container,
            action: Function2<*, *, *>,
            state: Lazy<*>,
            otherState: Lazy<*>,
        ): Function1<Any?, Unit> =
            { given -> a(container, action, state, otherState, given as AdyenStateBuilder) }

        @JvmStatic
        private fun cAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> c(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun dAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> d(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun fAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> f(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun iAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> i(state, given as AdyenStateBuilder) }

        @JvmStatic
        private fun jAction(state: Lazy<*>): Function1<Any?, Unit> =
            { given -> j(state, given as AdyenStateBuilder) }

        // The last builder-taking wrapper pairs a Container with one Lazy state and resolves to
        // a(container, state, builder).
        @JvmStatic
        private fun aAction(container: Container, state: Lazy<*>): Function1<Any?, Unit> =
            { given -> a(container, state, given as AdyenStateBuilder) }

        // The a overloads differ only in parameter types, so the static types a wrapper captures
        // decide which native entry it reaches. For example, aAction(state, otherState) calls
        // a(Lazy, Lazy, AdyenStateBuilder), while aAction(state) calls a(Lazy, AdyenStateBuilder).
        @JvmStatic
        external fun a(container: Container, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun a(container: Container, state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun a(
            container: Container,
            action: Function2<*, *, *>,
            state: Lazy<*>,
            otherState: Lazy<*>,
            builder: AdyenStateBuilder,
        ): Unit

        // This is the only native step here that takes a Logger and a String instead of a builder.
        @JvmStatic
        external fun a(logger: Logger, message: String): Unit

        @JvmStatic
        external fun a(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun a(state: Lazy<*>, otherState: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun b(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun b(state: Lazy<*>, otherState: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun c(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun c(state: Lazy<*>, otherState: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun d(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun e(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun f(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun g(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun h(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun i(state: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun j(state: Lazy<*>, builder: AdyenStateBuilder): Unit
    }
}
