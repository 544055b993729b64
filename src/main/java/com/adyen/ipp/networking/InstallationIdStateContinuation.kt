/*
 * Continuation for an InstallationIdRepositoryImpl call with a native invokeSuspend. Its public
 * fields hold a state flow, a mutex, the repository, a label and two Any? slots, value and
 * previous. Unlike most continuations here, its parent may be any Continuation<Any?> rather than a
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * Continuation for a suspending [InstallationIdRepositoryImpl] call.
 */
class InstallationIdStateContinuation(
    @JvmField val owner: InstallationIdRepositoryImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    @JvmField
    var stateFlow: MutableStateFlow<Any?>? = null
    @JvmField
    var mutex: Mutex? = null
    @JvmField
    var repository: InstallationIdRepositoryImpl? = null

    /**
     * label starts at 0; value and previous start null. There is no result field, so these two
     * slots hold whatever the native resume step keeps.
     */
    @JvmField
    var label = 0
    @JvmField
    var value: Any? = null
    @JvmField
    var previous: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            // ipp_n has to be loaded before the first invokeSuspend call.
            Loader.l(-1612825935)
        }
    }
}
