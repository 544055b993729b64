package com.adyen.ipp.t2p.domain.usecases

import arrow.core.Either
import com.adyen.ipp.api.payment.PaymentType
import com.adyen.ipp.t2p.domain.models.FlowException

/**
 * Loads the settings a tap to pay transaction of the given payment type starts with.
 */
interface LoadConfigurationUseCase {
    suspend fun loadConfiguration(paymentType: PaymentType): Either<FlowException, Output>

    data class Output(
        val holderNamePolicy: String,
        val action: String,
        val preferredLocales: List<String>,
        val shopperLocale: String?,
        val bgImageURL: String?,
        val aid: String,
        val priority: UByte,
        val dukptKeySettings: Any?
    )
}
