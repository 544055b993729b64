/*
 * Defines the tap-to-pay callback payloads that kotlinx.serialization reads and writes as JSON
 * objects. The "name" field picks the concrete class. Each byte array field goes through
 * ByteArrayToBase64StringSerializer. Both variants override equals and hashCode, so instances
 * holding distinct arrays with equal contents are equal.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback

import com.adyen.ipp.core.json.ByteArrayToBase64StringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * The discriminator values come from each subclass's SerialName, so renaming one changes the JSON.
 */
@Serializable
@JsonClassDiscriminator("name")
internal sealed interface TapToPayApiCallbackModel : ApiCallbackModel {

    @Serializable
    @SerialName("tapToPayOnOnlineProcessing")
    data class TapToPayOnOnlineProcessing(
        @Serializable(with = ByteArrayToBase64StringSerializer::class)
        val paymentCardData: ByteArray,
        @Serializable(with = ByteArrayToBase64StringSerializer::class)
        val generalCardData: ByteArray,
        @Serializable(with = ByteArrayToBase64StringSerializer::class)
        val ksn: ByteArray,
        val candidateList: List<String>,
    ) : TapToPayApiCallbackModel {

        // Byte arrays are compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // A null other gives a null class and so returns false. The check needs the exact
            // runtime class, not just the interface.
            if (javaClass != other?.javaClass) return false

            // This cast cannot fail, since the class check above already matched.
            other as TapToPayOnOnlineProcessing

            if (!paymentCardData.contentEquals(other.paymentCardData)) return false
            if (!generalCardData.contentEquals(other.generalCardData)) return false
            if (!ksn.contentEquals(other.ksn)) return false
            if (candidateList != other.candidateList) return false

            return true
        }

        override fun hashCode(): Int {
            // This hashes the same four fields that equals compares, so equal instances always
            // hash alike, even when their arrays are separate objects.
            var result = paymentCardData.contentHashCode()
            result = 31 * result + generalCardData.contentHashCode()
            result = 31 * result + ksn.contentHashCode()
            result = 31 * result + candidateList.hashCode()
            return result
        }
    }

    /**
     * The discriminator value for PIN capture callbacks.
     */
    @Serializable
    @SerialName("dalrerixOnPINCaptured")
    data class TapToPayOnPinCaptured(
        @Serializable(with = ByteArrayToBase64StringSerializer::class)
        val pinData: ByteArray,
        @Serializable(with = ByteArrayToBase64StringSerializer::class)
        val ksn: ByteArray,
        val isBypass: Boolean,
    ) : TapToPayApiCallbackModel {

        // Byte arrays are compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TapToPayOnPinCaptured

            if (!pinData.contentEquals(other.pinData)) return false
            if (!ksn.contentEquals(other.ksn)) return false

            // isBypass is compared last, after both arrays match by content.
            return isBypass == other.isBypass
        }

        override fun hashCode(): Int {
            // This mirrors equals: pinData, then ksn, then isBypass, each step multiplying the
            // running result by 31.
            var result = pinData.contentHashCode()
            result = 31 * result + ksn.contentHashCode()
            result = 31 * result + isBypass.hashCode()
            return result
        }
    }
}
