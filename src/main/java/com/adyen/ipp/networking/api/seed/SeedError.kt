package com.adyen.ipp.networking.api.seed

/**
 * Why no seed could be fetched.
 */
sealed class SeedError {

    /**
     * The API configuration is not available yet.
     */
    data object ApiConfigUnavailable : SeedError()
}
