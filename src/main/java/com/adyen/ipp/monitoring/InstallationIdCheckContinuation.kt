/*
 * Suspension frame for a coroutine of InstallationIdCheck that keeps the instance, a SampleStore
 * request, an item, an AttestationTokenWrapper and a value in fields across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.maa.api.model.AttestationTokenWrapper
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class InstallationIdCheckContinuation(
    @JvmField val owner: InstallationIdCheck?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var instance: InstallationIdCheck? = null
    @JvmField
    var request: SampleStore? = null
    @JvmField
    var item: Any? = null
    /**
     * Unlike item and value, this field is typed, so no cast is needed when it is read after a
     * resume.
     */
    @JvmField
    var tokenDetails: AttestationTokenWrapper? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-636036243)
        }
    }
}
