/*
 * Continuation for an InstallationIdRepositoryImpl call with a native invokeSuspend. It carries
 * the repository, a state label and the last result in public fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspending [InstallationIdRepositoryImpl] call.
 */
class InstallationIdContinuation(
    @JvmField val owner: InstallationIdRepositoryImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    @JvmField
    var repository: InstallationIdRepositoryImpl? = null

    /**
     * label starts at 0, so a fresh instance is at its first state; result starts null.
     */
    @JvmField
    var label = 0
    @JvmField
    var result: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loading must happen before the external invokeSuspend runs, or linking fails with
            // UnsatisfiedLinkError.
            System.loadLibrary("ipp_n")
            Loader.l(414349361)
        }
    }
}
