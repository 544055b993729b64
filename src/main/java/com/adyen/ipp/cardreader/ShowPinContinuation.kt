@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.crypto.PinUiConfig
import com.adyen.ipp.cardreader.scrp.pinencryption.DeviceShowPinUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for a suspending call of [DeviceShowPinUseCaseImpl].
 *
 * [invokeSuspend] is implemented in native code.
 */
class ShowPinContinuation(val useCase: DeviceShowPinUseCaseImpl, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    /**
     * Runs once, when the companion object is first initialised.
     */
    companion object { init { Loader.l(-772014951) } }

    /**
     * Label, result and the fields below hold the call's locals across suspension points, so
     * invokeSuspend can resume with them.
     */
    var label: Int = 0
    var result: Any? = null
    var pinCode: String? = null
    var uiConfig: PinUiConfig? = null
    var _useCase2: DeviceShowPinUseCaseImpl? = null  // Saved useCase for continuation
    var _param: Any? = null  // Stored parameter for coroutine continuation

    public override external fun invokeSuspend(input: Result<Any?>): Any?
}
