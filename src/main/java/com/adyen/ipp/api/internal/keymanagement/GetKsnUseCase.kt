package com.adyen.ipp.api.internal.keymanagement

/**
 * Reads the current key serial number; null when none is set.
 */
interface GetKsnUseCase {

    suspend operator fun invoke(): Result<String?>
}
