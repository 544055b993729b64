/*
 * Holds the state of one coroutine used by getConfiguration, as a SuspendLambda that is also a
 * two-argument function. The public constructor sends its arguments to a native helper that builds
 * a values array. The private constructor takes the lambda's arity from values[1] and its
 * completion continuation from values[2], and then a second native helper assigns the rest of the
 * state. create, invoke and invokeSuspend all run natively.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.data.repositories

import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

class TapToPayConfigurationRepositoryImplGetConfigurationBinding private constructor(
    @JvmField val resultRef: Ref.ObjectRef<*>?,
    @JvmField val capturedValue: Any?,
    @JvmField val repository: TapToPayConfigurationRepositoryImpl?,
    @JvmField val snapshot: ConfigurationSnapshot?,
    values: Array<Any?>
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField
    var label: Int = 0

    @JvmField
    var savedState: Any? = null

    init {
        // The native library assigns the remaining state to this instance.
        `$ipp_pttp$Ec4e03512`(this, values)
    }

    /**
     * The values array is built before the delegating call. values[1] must therefore hold a Value
     * and values[2] a Continuation or null, or the casts in the superclass call throw
     * ClassCastException.
     */
    constructor(
        ref: Ref.ObjectRef<*>?,
        continuation: Continuation<*>?,
        value: Any?,
        repository: TapToPayConfigurationRepositoryImpl?,
        snapshot: ConfigurationSnapshot?
    ) : this(
        ref,
        value,
        repository,
        snapshot,
        `$ipp_pttp$Bc4e03512`(ref, continuation, value, repository, snapshot)
    )

    override external fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    override external fun invoke(value: Any?, completion: Any?): Any?

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-2137552594)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bc4e03512`(
            ref: Ref.ObjectRef<*>?,
            continuation: Continuation<*>?,
            value: Any?,
            repository: TapToPayConfigurationRepositoryImpl?,
            snapshot: ConfigurationSnapshot?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ec4e03512`(target: Any?, values: Any?)
    }
}
