package com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback

import com.adyen.ipp.core.json.ByteArrayToBase64StringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Mirivo API callbacks when collecting an EMV chip payment.
 */
@Serializable
@JsonClassDiscriminator("name")
sealed class MirivoApiCallbackModel : ApiCallbackModel {

    /**
     * Application selection requested
     *
     * @param applicationTags: Requested tags
     */
    @Serializable
    @SerialName("emv2OnApplicationSelection")
    data class Emv2OnApplicationSelection(val applicationTags: String) : MirivoApiCallbackModel()

    /**
     * Transaction finished
     *
     * @param data: String
     */
    @Serializable
    @SerialName("emv2OnTransactionFinished")
    data class Emv2OnTransactionFinished(val data: String) : MirivoApiCallbackModel()

    /**
     * Process online requested
     *
     * @param data: String
     */
    @Serializable
    @SerialName("emv2OnOnlineProcessing")
    data class Emv2OnOnlineProcessing(val data: String) : MirivoApiCallbackModel()

    /**
     * PIN Input requested.
     *
     * @param pinData: The ByteArray containing the PIN data, serialized as Base64.
     */
    @Serializable
    @SerialName("mirivoOnPINCaptured")
    class MirivoOnPinCaptured(
        @Serializable(with = ByteArrayToBase64StringSerializer::class)
        val pinData: ByteArray,
    ) : MirivoApiCallbackModel()

    /**
     * Device Disconnected
     *
     * No parameters.
     */
    @Serializable
    @SerialName("onDeviceDisconnected")
    data object OnDeviceDisconnected : MirivoApiCallbackModel()

}
