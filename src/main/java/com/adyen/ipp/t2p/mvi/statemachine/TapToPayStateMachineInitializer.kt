/*
 * Holds a two-argument suspend lambda that captures the state machine container and a logger,
 * together with factory functions that wrap captured values into builder callbacks. Construction
 * goes from the public constructor, through an external call that returns an array, into
 * SuspendLambda with an arity and completion read from that array, and then to a second external
 * call. Coroutine creation, invocation and the suspend body are all external. The suppressed
 * visibility errors let the class extend SuspendLambda, which the Kotlin standard library declares
 * internal; without them this file does not compile.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenStateBuilder
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.Lazy
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.reflect.KProperty

/**
 * Suspend block capturing the state machine container and logger.
 */
class TapToPayStateMachineInitializer private constructor(
    @JvmField val container: TapToPayStateMachineContainer,
    @JvmField val logger: Logger,
    values: Array<Any?>
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    /**
     * Starts as null and, being a public JvmField var, can be read and written directly. Its
     * initializer runs before the init block, so a value assigned during that block is not
     * cleared.
     */
    @JvmField
    var argument: Any? = null

    // Constructor arguments are supplied by the native library
    constructor(
        container: TapToPayStateMachineContainer,
        logger: Logger,
        continuation: Continuation<*>?
    ) : this(container, logger, `$ipp_pttp$B4cf17c47`(container, logger, continuation))

    /**
     * By this point container and logger are assigned, and SuspendLambda has already read
     * values[1] and values[3]. Anything other than a Value at values[1] fails the cast, while
     * values[3] may be null because the completion is nullable.
     */
    init {
        `$ipp_pttp$E4cf17c47`(this, values)
    }

    /**
     * createCoroutineUnintercepted calls this on a BaseContinuationImpl with a receiver and a
     * completion. The override is external, so the new continuation comes from the library.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    /**
     * This is the JVM entry point for a one-parameter suspend lambda. The caller passes the
     * parameter value and its own continuation as the second argument, which is why completion is
     * typed Any?.
     */
    external override fun invoke(value: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Set by the native library
        lateinit var delegatedProperties: Array<KProperty<*>>

        // Loads the library before the external call that assigns delegatedProperties, and before
        // any external builder function below can be reached. Reading delegatedProperties before
        // that call finishes throws UninitializedPropertyAccessException.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1730757926)
            `$ipp_pttp$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pttp$B4cf17c47`(
            container: TapToPayStateMachineContainer,
            logger: Logger,
            continuation: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        @JvmStatic
        private external fun `$ipp_pttp$E4cf17c47`(target: Any?, values: Any?)

        // Builder blocks handed out to the native state machine setup

        @JvmStatic
        private fun stateBlockA(
            first: Lazy<*>,
            second: Lazy<*>,
            third: Lazy<*>,
            fourth: Lazy<*>,
            fifth: Lazy<*>,
            sixth: Lazy<*>
        ): (Any?) -> Unit = { builder -> a(first, second, third, fourth, fifth, sixth, builder as AdyenStateBuilder) }

        // Each stateBlock factory returns a lambda that keeps its arguments and, when called,
        // casts the single value it receives to AdyenStateBuilder and forwards everything to the
        // external function with the matching letter. A value of another type throws
        // ClassCastException when the lambda runs, not when it is created.
        @JvmStatic
        private fun stateBlockA(container: Container): (Any?) -> Unit =
            { builder -> a(container, builder as AdyenStateBuilder) }

        // This is the only factory whose lambda expects a String instead of a builder. It forwards
        // to the external a overload that takes a Logger, and any value that is not a String makes
        // the cast throw.
        @JvmStatic
        private fun logBlock(logger: Logger): (Any?) -> Unit =
            { message -> a(logger, message as String) }

        @JvmStatic
        private fun stateBlockA(first: Lazy<*>, second: Lazy<*>): (Any?) -> Unit =
            { builder -> a(first, second, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockB(first: Lazy<*>, second: Lazy<*>): (Any?) -> Unit =
            { builder -> b(first, second, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockC(first: Lazy<*>, second: Lazy<*>): (Any?) -> Unit =
            { builder -> c(first, second, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockE(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> e(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockF(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> f(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockJ(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> j(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockK(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> k(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockA(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> a(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockM(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> m(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockN(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> n(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockB(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> b(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockC(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> c(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockD(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> d(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockL(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> l(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockG(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> g(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockH(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> h(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockI(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> i(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockP(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> p(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockO(lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> o(lazy, builder as AdyenStateBuilder) }

        @JvmStatic
        private fun stateBlockA(container: Container, lazy: Lazy<*>): (Any?) -> Unit =
            { builder -> a(container, lazy, builder as AdyenStateBuilder) }

        // Captures a container, a Function2 and two Lazy values without invoking or evaluating any
        // of them, so a Lazy is initialized only if the external a overload reads it.
        @JvmStatic
        private fun stateBlockA(
            container: Container,
            function: Function2<*, *, *>,
            first: Lazy<*>,
            second: Lazy<*>
        ): (Any?) -> Unit = { builder -> a(container, function, first, second, builder as AdyenStateBuilder) }

        // The JVM binds each external function to a native implementation by name and exact
        // signature. Changing any parameter list here therefore needs a matching change in the
        // library, or the call throws UnsatisfiedLinkError.
        @JvmStatic
        external fun a(container: Container, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun a(container: Container, lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun a(
            container: Container,
            function: Function2<*, *, *>,
            first: Lazy<*>,
            second: Lazy<*>,
            builder: AdyenStateBuilder
        ): Unit

        @JvmStatic
        external fun a(logger: Logger, message: String): Unit

        @JvmStatic
        external fun a(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun a(first: Lazy<*>, second: Lazy<*>, builder: AdyenStateBuilder): Unit

        // This six-Lazy form is reached through the first stateBlockA factory. Arguments are
        // forwarded by position, so swapping two Lazy parameters on either side silently changes
        // which value the library receives.
        @JvmStatic
        external fun a(
            first: Lazy<*>,
            second: Lazy<*>,
            third: Lazy<*>,
            fourth: Lazy<*>,
            fifth: Lazy<*>,
            sixth: Lazy<*>,
            builder: AdyenStateBuilder
        ): Unit

        @JvmStatic
        external fun b(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun b(first: Lazy<*>, second: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun c(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun c(first: Lazy<*>, second: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun d(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun e(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun f(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun g(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun h(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun i(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun j(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun k(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun l(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun m(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun n(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        @JvmStatic
        external fun o(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit

        // This is the last of the single-Lazy externals, and stateBlockP is the only factory here
        // that reaches it.
        @JvmStatic
        external fun p(lazy: Lazy<*>, builder: AdyenStateBuilder): Unit
    }
}
