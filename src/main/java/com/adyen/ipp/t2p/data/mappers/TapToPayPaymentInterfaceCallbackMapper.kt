/*
 * Converts engine callbacks into API callback models through one native map method; the companion
 * loads ipp_pttp when the class is initialized, before map can run.
 */
package com.adyen.ipp.t2p.data.mappers

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCallbackMapper
import com.adyen.ipp.core.engine.EngineCallback
import ipp_pttp.Loader

class TapToPayPaymentInterfaceCallbackMapper : PaymentInterfaceCallbackMapper<EngineCallback> {
    override external fun map(callback: EngineCallback): ApiCallbackModel

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-2052093216)
        }
    }
}
