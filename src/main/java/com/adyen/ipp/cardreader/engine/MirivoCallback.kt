/*
 * Defines the closed set of events a Mirivo card reader reports to the engine, which wraps each
 * one in a CallbackCommand and publishes it on its commands flow. Objects mark events that carry
 * no data, and data classes carry the values the reader supplied. The nested InternalCallback
 * group covers card insertion and removal.
 */
package com.adyen.ipp.cardreader.engine

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoReaderUICode
import com.adyen.ipp.core.engine.EngineCallback

/**
 * Callbacks from Mirivo component
 */
sealed interface MirivoCallback : EngineCallback {

    data object DeviceDisconnected : MirivoCallback

    data object CardLeftInsideError : MirivoCallback

    /**
     * Wraps a failure as a value, so it travels the same callback path as other events.
     */
    data class Error(val cause: Exception) : MirivoCallback

    data class PayDisplayPin(
        val reader: MirivoCardReaderImpl,
        val enablePinEntry: Boolean,
        val enableCancel: Boolean,
        val enableRetry: Boolean,
    ) : MirivoCallback

    data class Emv2OnUserInterfaceCode(
        val uiCode: MirivoReaderUICode,
        val firstValue: Int,
        val secondValue: Int,
    ) : MirivoCallback

    data class Emv2OnApplicationSelection(val selectedApplication: String) : MirivoCallback

    data class Emv2OnTransactionFinished(val transactionResult: String) : MirivoCallback

    data class Emv2OnOnlineProcessing(val processingData: String) : MirivoCallback

    data class MirivoOnPinCapturedCallback(val pins: List<Byte>) : MirivoCallback

    /**
     * Callbacks about card insertion and removal. They are still `MirivoCallback`s, so every
     * exhaustive `when` over callbacks must handle them.
     */
    sealed interface InternalCallback : MirivoCallback {

        data object CardInserted : InternalCallback

        data object CardRemoved : InternalCallback
    }
}
