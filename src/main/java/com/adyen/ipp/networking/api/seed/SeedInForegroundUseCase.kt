package com.adyen.ipp.networking.api.seed

/**
 * Refreshes the seed when the merchant's app comes to the foreground.
 */
fun interface SeedInForegroundUseCase {

    operator fun invoke()
}
