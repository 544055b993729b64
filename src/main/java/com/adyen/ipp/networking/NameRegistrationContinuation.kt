/*
 * Holds a coroutine frame for suspending work owned by a LocalDataSourceHolder, with a native
 * invokeSuspend. Unlike RegistrationContinuation, it accepts any Continuation as its completion
 * and carries an extra nullable name slot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class NameRegistrationContinuation(
    @JvmField public val owner: LocalDataSourceHolder,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    @JvmField
    public var result: Any? = null

    @JvmField
    public var name: String? = null

    @JvmField
    public var index: Int = 0

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-824423863)
        }
    }
}
