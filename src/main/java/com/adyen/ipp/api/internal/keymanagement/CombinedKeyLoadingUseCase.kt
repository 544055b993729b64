package com.adyen.ipp.api.internal.keymanagement

import com.github.michaelbull.result.Result

/**
 * Fetches and loads the combined keys.
 */
interface CombinedKeyLoadingUseCase {

    suspend operator fun invoke(): Result<Unit, Any>
}
