// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.common.ErrorMessageBuilder
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.provideDependency
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Arity-1 suspend lambda whose only parameter is its continuation. It resolves a
 * SensitiveDataCarrier from container and awaits AuthenticationStateManager's ContinuationImpl
 * overload of a.
 */
public class ContainerAuthResetLambda(
    @JvmField public val container: Container,
    continuation: Continuation<Any?>?,
) : SuspendLambda(1, continuation), Function1<Any?, Any?> {
    /**
     * 0 means not started and 1 means waiting on a. Any other value makes invokeSuspend throw.
     */
    @JvmField public var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    public override fun create(completion: Continuation<*>): Continuation<Unit> =
        ContainerAuthResetLambda(container, completion as Continuation<Any?>)

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(p1: Any?): Any? {
        // Runs a fresh copy instead of this instance, so repeated invocations never share a label.
        val continuation = p1 as Continuation<Any?>?
        return ContainerAuthResetLambda(container, continuation).invokeSuspend(Result.success(Unit))
    }

    // Looks up the authentication state from the container and resets it.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val state = label
        // Trace: the first run sees label 0 and takes the else branch, which sets label to 1 and
        // calls a. If a suspends, that marker is returned. When a later resumes the frame with
        // Result.success, this branch only checks for failure and falls through to return Unit.
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            val upwards = Container.Direction.Upwards
            val dependency = container.provideDependency(SensitiveDataCarrier::class, "", upwards)
            if (dependency == null) {
                throw IllegalStateException(
                    ErrorMessageBuilder.appendSimpleClassName(
                        SensitiveDataCarrier::class.java,
                        StringBuilder("No provider found for `"),
                        "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
                    )
                )
            }
            // Throws ClassCastException unless the provided carrier is an
            // AuthenticationStateResettable. The next line further requires an
            // AuthenticationStateManager, which implements both interfaces.
            val resettable = dependency as AuthenticationStateResettable
            // Set before the call because a may resume this frame, possibly on another thread, and
            // the resumed invokeSuspend must then see label 1.
            label = 1
            if ((resettable as AuthenticationStateManager).a(this) === suspended) {
                return suspended
            }
        }
        // Reached either when a finishes without suspending or after it resumes successfully. a's
        // own result is discarded.
        return Unit
    }
}
