/*
 * Suspending two-argument lambda owned by a SeedInForegroundUseCaseImpl; its create, invoke and
 * invokeSuspend are all native.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The values array must hold a Value at index 1, whose i gives the arity, and the completion at
 * index 2. A shorter array or a wrong type throws before construction ends.
 */
class ProcessingLambda private constructor(
    @JvmField val useCase: SeedInForegroundUseCaseImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The arity and completion handed to the superclass come from the native library.
    constructor(useCase: SeedInForegroundUseCaseImpl, continuation: Continuation<Any?>?) :
        this(useCase, `$ipp_n$B39479344`(useCase, continuation))

    @JvmField var label: Int = 0

    /**
     * Runs after the superclass constructor and the label initializer, so those steps cannot
     * overwrite what the native call writes.
     */
    init {
        `$ipp_n$E39479344`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1324375231)
        }

        @JvmStatic
        private external fun `$ipp_n$B39479344`(useCase: SeedInForegroundUseCaseImpl?, continuation: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E39479344`(target: Any?, values: Any?)
    }
}
