package com.adyen.ipp.api.internal.keymanagement.pin

/**
 * Reads the current key serial number of the PIN keys; null when none is set.
 */
interface GetKsnPinUseCase {

    suspend operator fun invoke(): Result<String?>
}
