// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that works on the installation ID repository.
 */
class InstallationIdRefreshLambda private constructor(
    @JvmField internal val installationIdRepository: InstallationIdRepository,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * The declaration order matters: this initializer runs before init, so `$ipp_maa$E9c8ffd27`
     * sees label at 0 and any value it stores is not cleared afterwards.
     */
    @JvmField
    internal var label: Int = 0

    init {
        // Receives the same array whose index 1 and index 2 were consumed by the SuspendLambda
        // constructor; the repository field is already assigned when this call is made.
        `$ipp_maa$E9c8ffd27`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        installationIdRepository: InstallationIdRepository,
        continuation: Continuation<in InstallationIdRefreshLambda>,
    ) : this(installationIdRepository, `$ipp_maa$B9c8ffd27`(installationIdRepository, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    /**
     * Its parameter types match a suspend block with a CoroutineScope receiver and a Unit result,
     * as the Function2 type arguments declare.
     */
    external override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Registers the native implementations of this class.
            Loader.l(508471230)
        }

        // Being a static external call, it triggers class initialization first, so the companion
        // init above always runs before this array is built.
        @JvmStatic
        private external fun `$ipp_maa$B9c8ffd27`(
            installationIdRepository: InstallationIdRepository,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E9c8ffd27`(target: Any?, state: Any?)
    }
}
