/*
 * Adds the command chosen when the JSON "name" is "presentResult", carrying a title, success flag
 * and optional message.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.command

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface CommonApiCommandModel : ApiCommandModel {

    @Serializable
    @SerialName("presentResult")
    data class PresentResult(
        val title: String,
        val message: String? = null,
        val success: Boolean,
        val sound: ResultSoundModel = ResultSoundModel.UNKNOWN
    ) : CommonApiCommandModel
}
