/*
 * Turns engine-level MirivoCallback events into the API callback models that the payment layer
 * receives, one subtype at a time. Only five callbacks have API counterparts: four carry
 * payment-flow data and one reports a disconnect. All other subtypes throw NotImplementedError, so
 * callers must pass only the API-facing ones.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.MirivoApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCallbackMapper
import com.adyen.ipp.cardreader.engine.MirivoCallback

internal class MirivoPaymentInterfaceCallbackMapper : PaymentInterfaceCallbackMapper<MirivoCallback> {

    /**
     * The payloads pass through field by field. The captured pins are the one exception: they go
     * through toByteArray before being wrapped. DeviceDisconnected carries no data and maps to the
     * single OnDeviceDisconnected value.
     */
    override fun map(engineCallback: MirivoCallback): ApiCallbackModel {

        // The when has no else branch, so a new MirivoCallback subtype will not compile until it
        // is listed here.
        return when (engineCallback) {
            is MirivoCallback.Emv2OnOnlineProcessing ->
                MirivoApiCallbackModel.Emv2OnOnlineProcessing(engineCallback.processingData)

            is MirivoCallback.Emv2OnTransactionFinished ->
                MirivoApiCallbackModel.Emv2OnTransactionFinished(engineCallback.transactionResult)

            is MirivoCallback.Emv2OnApplicationSelection ->
                MirivoApiCallbackModel.Emv2OnApplicationSelection(engineCallback.selectedApplication)

            is MirivoCallback.MirivoOnPinCapturedCallback ->
                MirivoApiCallbackModel.MirivoOnPinCaptured(engineCallback.pins.toByteArray())

            is MirivoCallback.DeviceDisconnected ->
                MirivoApiCallbackModel.OnDeviceDisconnected

            is MirivoCallback.Emv2OnUserInterfaceCode,
            is MirivoCallback.Error,
            is MirivoCallback.CardLeftInsideError,
            is MirivoCallback.PayDisplayPin,
            is MirivoCallback.InternalCallback ->
                throw NotImplementedError("It's not an API one")
        }
    }
}
