/*
 * Supplies a seed string by fetching the configuration from CheckoutPosApi and returning its seed
 * field. Any failure is logged at debug level and reduced to SeedError.ApiConfigUnavailable, so
 * callers never see the underlying API error.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.networking.api.seed.SeedError
import com.adyen.ipp.networking.api.seed.SeedRemoteDataSource
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.fold

internal class ConfigurationSeedRemoteDataSource constructor(
    private val checkoutPosApi: CheckoutPosApi,
    private val logger: Logger
) : SeedRemoteDataSource {
    /**
     * fold builds a new Result from either branch: Ok with only the seed on success, or Err with
     * one fixed error whatever went wrong.
     */
    override suspend fun getRemoteSeed(): Result<String, SeedError> =
        checkoutPosApi.configuration().fold(
            success = {
                Ok(it.seed)
            },
            failure = { error ->
                logger.d("ConfigurationSeedRemoteDataSource", "Could not get config: $error")
                Err(SeedError.ApiConfigUnavailable)
            }
        )

}
