/*
 * Builds the load configuration output for tap to pay from the repository's configuration. Only
 * the holder name policy is read from that configuration, mapped to its public form. Every other
 * output field gets a fixed value. A failure from the repository or from building the output comes
 * back as a FlowException Left.
 */
package com.adyen.ipp.t2p.domain.usecases

import arrow.core.Either
import arrow.core.raise.either
import com.adyen.ipp.api.payment.PaymentType
import com.adyen.ipp.t2p.domain.models.FlowException
import com.adyen.ipp.t2p.domain.models.catching
import com.adyen.ipp.t2p.domain.repositories.TapToPayConfigurationRepository

internal class LoadTapToPayConfigurationUseCase(
    private val repository: TapToPayConfigurationRepository
) : LoadConfigurationUseCase {
    override suspend fun loadConfiguration(
            paymentType: PaymentType
    ): Either<FlowException, LoadConfigurationUseCase.Output> =
        either {
            // catching's result is bound, so its Left becomes the result of the either block.
            catching {
                // Apart from the holder name policy the output is constant: action NONE, no
                // locales, no shopper locale, no image, priority 0 and no DUKPT key settings.
                LoadConfigurationUseCase.Output(
                    holderNamePolicy = repository.getConfiguration().bind()
                        .holderNamePolicy.mapToPublic(),
                    action = "NONE",
                    preferredLocales = emptyList(),
                    shopperLocale = null,
                    bgImageURL = null,
                    aid = "",
                    priority = 0u,
                    dukptKeySettings = null
                )
            }.bind()
        }
}
