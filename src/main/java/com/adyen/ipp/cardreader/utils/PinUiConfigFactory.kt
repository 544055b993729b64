package com.adyen.ipp.cardreader.utils

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.cardreader.crypto.PinUiConfig

/**
 * Factory for creating [PinUiConfig] based on payment parameters and state.
 */
interface PinUiConfigFactory {

    /**
     * Creates a PIN UI configuration.
     *
     * @param pinRequired Whether PIN is required for this transaction
     * @param pinBypassAllowed Whether PIN bypass is allowed
     * @param amount The transaction amount to display (null if not available)
     * @param remainingAttempts The number of remaining PIN attempts
     * @return A [PinUiConfig] with appropriate display settings
     */
    suspend fun createPinUiConfig(
        pinRequired: Boolean,
        pinBypassAllowed: Boolean,
        amount: AdyenAmount?,
        remainingAttempts: Int,
    ): PinUiConfig
}
