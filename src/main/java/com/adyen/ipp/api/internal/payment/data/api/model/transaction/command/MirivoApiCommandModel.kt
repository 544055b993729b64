/*
 * Defines one sealed family of command payloads, each serialized as a JSON object whose "name" key
 * holds the subtype's serial name and whose other keys are that subtype's fields. Because the
 * interface is sealed, the serializer knows every subtype at compile time, so no module
 * registration is needed. Commands without arguments are data objects. The rest are data classes
 * carrying strings, integers or a list, and the JSON uses those values unchanged.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.command

import com.adyen.ipp.api.internal.payment.model.PaymentApplication
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * The discriminator key is "name" instead of the default "type". No subtype may declare a property
 * serialized as "name", because it would clash with that key.
 */
@Serializable
@JsonClassDiscriminator("name")
sealed interface MirivoApiCommandModel : ApiCommandModel {

    /**
     * Objects have no fields and encode to the discriminator alone, e.g.
     * {"name":"mirivoCapturePIN"}.
     */
    @Serializable
    @SerialName("mirivoCapturePIN")
    data object MirivoCapturePin : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2CancelTransaction")
    data object Emv2CancelTransaction : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2Deinitialize")
    data object Emv2Deinitialize : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2Initialize")
    data object Emv2Initialize : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2LoadContactCAPK")
    data class Emv2LoadContactCAPK(
        val capk: String
    ) : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2LoadContactConfiguration")
    data class Emv2LoadContactConfiguration(
        val configuration: String
    ) : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2LoadContactlessCAPK")
    data class Emv2LoadContactlessCAPK(
        val capk: String
    ) : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2LoadContactlessConfiguration")
    data class Emv2LoadContactlessConfiguration(
        val configuration: String
    ) : MirivoApiCommandModel

    /**
     * With application = 2 this encodes as {"name":"emv2SelectApplication","application":2}.
     */
    @Serializable
    @SerialName("emv2SelectApplication")
    data class Emv2SelectApplication(
        val application: Int
    ) : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2SetOnlineResult")
    data class Emv2SetOnlineResult(
        val result: String
    ) : MirivoApiCommandModel

    @Serializable
    @SerialName("emv2SetTransactionType")
    data class Emv2SetTransactionType(
        val type: Int,
        val amount: Int,
        val currencyCode: Int
    ) : MirivoApiCommandModel

    /**
     * interfaceValue is written under the JSON key "interface", which is a Kotlin keyword and
     * cannot be a plain property name.
     */
    @Serializable
    @SerialName("emv2StartTransaction")
    data class Emv2StartTransaction(
        @SerialName("interface")
        val interfaceValue: Int,
        val flags: Int,
        val initData: String,
        val timeout: Int
    ) : MirivoApiCommandModel

    /**
     * Each PaymentApplication is nested as its own JSON object inside the array, so that type must
     * also be serializable for this class to compile.
     */
    @Serializable
    @SerialName("presentApplications")
    data class PresentApplications(
        val applications: List<PaymentApplication>
    ) : MirivoApiCommandModel

    @Serializable
    @SerialName("updateFirmwareData")
    data class UpdateFirmwareData(
        val data: String
    ) : MirivoApiCommandModel
}
