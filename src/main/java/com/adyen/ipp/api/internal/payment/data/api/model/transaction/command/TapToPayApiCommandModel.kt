/*
 * Defines the Tap to Pay command payloads as JSON-serializable subtypes of one sealed interface;
 * kotlinx.serialization tells them apart by a "name" field that holds each subtype's SerialName.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.command

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.AmountModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("name")
internal sealed interface TapToPayApiCommandModel : ApiCommandModel {
    /**
     * Encoded as {"name":"tapToPaySetTransactionType","transactionTypeConfiguration":[...]}.
     */
    @SerialName("tapToPaySetTransactionType")
    @Serializable
    data class TapToPaySetTransactionType(
        val transactionTypeConfiguration: List<TagItemModel>
    ) : TapToPayApiCommandModel

    @SerialName("tapToPayStartTransaction")
    @Serializable
    data class TapToPayStartTransaction(
        val timeout: Int
    ) : TapToPayApiCommandModel

    /**
     * Only title, startup and additionalInfo have defaults, so they may be missing when decoding;
     * the other fields are required.
     */
    @SerialName("capturePIN")
    @Serializable
    data class TapToPayCapturePinCommand(
        val title: String? = null,
        val prompt: String,
        val startup: String? = null,
        val additionalInfo: String? = null,
        val timeout: Int,
        val amount: AmountModel,
        val panToken: String,
    ) : TapToPayApiCommandModel
}
