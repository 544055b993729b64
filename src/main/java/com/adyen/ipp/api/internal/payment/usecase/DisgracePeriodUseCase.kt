package com.adyen.ipp.api.internal.payment.usecase

/**
 * Waits out the period after the previous transaction before a new one starts.
 */
interface DisgracePeriodUseCase {

    suspend operator fun invoke()
}
