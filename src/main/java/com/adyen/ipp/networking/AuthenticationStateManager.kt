/*
 * Keeps authentication state as a MutableStateFlow with a read-only StateFlow view, alongside a
 * Mutex and four collaborators, and is exposed as both SensitiveDataCarrier and
 * AuthenticationStateResettable. Construction passes the four constructor arguments to one native
 * routine, then hands the returned array together with this instance to a second. Every working
 * method is external and, like a compiled suspend function, takes a continuation and returns
 * either its result or COROUTINE_SUSPENDED. ContainerAuthResetLambda resolves this class from a
 * Container and calls its ContinuationImpl overload of a.
 */
@file:Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

public class AuthenticationStateManager(
    tokenProvider: ApiConfig2,
    credentialsStore: AuthenticationFlow,
    refreshPolicy: AuthenticationCoordinator,
    logger: Logger,
) : SensitiveDataCarrier, AuthenticationStateResettable {
    @JvmField public var tokenProvider: ApiConfig2? = null

    @JvmField public var credentialsStore: AuthenticationFlow? = null

    @JvmField public var refreshPolicy: AuthenticationCoordinator? = null

    @JvmField public var logger: Logger? = null

    @JvmField public var refreshMutex: Mutex? = null

    @JvmField public var mutableState: MutableStateFlow<*>? = null

    @JvmField public var state: StateFlow<*>? = null

    /**
     * Runs after the null initializers above it. A field moved below this block would be set to
     * null after the native calls.
     */
    init {
        val values = `$ipp_n$B33cb5e15`(tokenProvider, credentialsStore, refreshPolicy, logger)
        `$ipp_n$E33cb5e15`(this, values)
    }

    /**
     * This overload takes a value plus a continuation. A single ContinuationImpl argument resolves
     * to the more specific ContinuationImpl overload below, not to a(Continuation<*>?).
     */
    public external fun a(value: Any?, continuation: Continuation<*>?): Any?

    public external fun a(continuation: Continuation<*>?): Any?

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    public external fun a(continuation: kotlin.coroutines.jvm.internal.ContinuationImpl?): Any?

    public override external suspend fun clearData()

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-994379472)
        }

        @JvmStatic
        private external fun `$ipp_n$B33cb5e15`(
            tokenProvider: ApiConfig2,
            credentialsStore: AuthenticationFlow,
            refreshPolicy: AuthenticationCoordinator,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E33cb5e15`(target: Any?, values: Any?)
    }
}
