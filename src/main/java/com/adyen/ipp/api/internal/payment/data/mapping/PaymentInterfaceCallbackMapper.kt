package com.adyen.ipp.api.internal.payment.data.mapping

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.core.engine.EngineCallback

/** Maps the core library's [EngineCallback] to an API transaction [ApiCallbackModel]. */
interface PaymentInterfaceCallbackMapper<EngineCallbackT : EngineCallback> {

    /**
     * One mapper per engine callback type; its result is the model that transactionCallback sends.
     */
    fun map(engineCallback: EngineCallbackT): ApiCallbackModel
}
