package com.adyen.ipp.networking.api.seed

import com.github.michaelbull.result.Result

/**
 * Fetches the seed from the backend.
 */
interface SeedRemoteDataSource {

    suspend fun getRemoteSeed(): Result<String, SeedError>
}
