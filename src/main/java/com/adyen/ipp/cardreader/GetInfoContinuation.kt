/*
 * Keeps the saved state of a suspended CardReaderGetInfoUseCaseImpl call, including a device id
 * slot, across resumptions; the resume step is native code bound when the class is first
 * initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.domain.CardReaderGetInfoUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation whose resume logic is provided by native code registered through the loader.
class GetInfoContinuation(
    @JvmField val useCaseImpl: CardReaderGetInfoUseCaseImpl,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    @JvmField
    var deviceId: DeviceId? = null

    @JvmField
    var result: Any? = null

    /**
     * label starts at 0, the entry point of the suspend function's state machine, and selects
     * where the next resume continues.
     */
    @JvmField
    var label: Int = 0

    public final external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1124788872)
        }
    }
}
