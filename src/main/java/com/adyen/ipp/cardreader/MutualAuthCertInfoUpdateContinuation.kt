/*
 * Holds the state of a suspended call made on DeviceUpdateMutualAuthCertInfoUseCaseImpl: the use
 * case, a saved use case reference, a KEY byte array, the last result and the state label, all
 * kept in mutable fields across resumes. invokeSuspend is external.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.scrp.mutualauth.DeviceUpdateMutualAuthCertInfoUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class MutualAuthCertInfoUpdateContinuation(
    val useCase: DeviceUpdateMutualAuthCertInfoUseCaseImpl,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var savedUseCase: DeviceUpdateMutualAuthCertInfoUseCaseImpl? = null

    var KEY: ByteArray? = null

    var result: Any? = null

    var stateLabel: Int = 0

    companion object {
        init {
            // Runs when the class is initialized, before invokeSuspend can be called on any
            // instance.
            Loader.l(-431810778)
        }
    }

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
