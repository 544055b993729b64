/*
 * Models a transaction response as commands plus an optional result, state and transaction,
 * decoded with kotlinx.serialization.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.response

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.command.ApiCommandModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiResultModel
import kotlinx.serialization.Serializable

/**
 * Decoding requires commands; other absent fields take their defaults.
 */
@Serializable
data class TransactionResponse(
    val commands: List<ApiCommandModel>,
    val result: NexoApiResultModel? = null,
    val state: String = "",
    val transaction: TransactionModel? = null
)
