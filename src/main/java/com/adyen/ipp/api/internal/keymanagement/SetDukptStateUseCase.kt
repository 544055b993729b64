package com.adyen.ipp.api.internal.keymanagement

/**
 * Sets the DUKPT state of the transaction keys.
 */
interface SetDukptStateUseCase {

    suspend operator fun invoke(): Result<Unit>
}
