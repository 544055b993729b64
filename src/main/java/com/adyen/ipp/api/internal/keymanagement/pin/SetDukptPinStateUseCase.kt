package com.adyen.ipp.api.internal.keymanagement.pin

/**
 * Sets the DUKPT state of the PIN keys.
 */
interface SetDukptPinStateUseCase {

    suspend operator fun invoke(): Result<Unit>
}
