/*
 * Holds the resumable frame of a suspending call on DeviceParentStateImpl. It is an ordinary
 * ContinuationImpl built directly from the caller's continuation, with its resume step in a native
 * invokeSuspend. Unlike the lambdas, it runs no native builder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ParentStateContinuation(
    @JvmField val parentState: DeviceParentStateImpl,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    @JvmField
    var savedState: DeviceParentStateImpl? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(value: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1906248072)
        }
    }
}
