/*
 * Suspend lambda over a StateMarker whose create, invoke and invokeSuspend are all native. The
 * public constructor asks a native builder for an array. Index 1 must be an ipp_maa Value whose i
 * gives the arity, and index 2 the completion or null, and both go to SuspendLambda. The init
 * block then hands the same array to a second native call for the fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "UNCHECKED_CAST")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class AttestationLambda private constructor(
    logger: Logger,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?),
    Function2<StateMarker, Continuation<Unit>, Any?> {
    @JvmField internal var marker: Any? = null
    @JvmField internal var label: Int = 0
    /**
     * This is the only field set directly from Kotlin; marker and label keep their defaults unless
     * native code changes them.
     */
    @JvmField internal val logger: Logger = logger

    // The native part builds the super arguments and the field values.
    constructor(logger: Logger, continuation: Continuation<AttestationLambda>) :
        this(logger, `$ipp_maa$Bae2c6c1b`(logger, continuation))

    init {
        `$ipp_maa$Eae2c6c1b`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(marker: StateMarker, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1990770482)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bae2c6c1b`(logger: Logger, continuation: Continuation<*>): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Eae2c6c1b`(instance: Any?, values: Any?)
    }
}
