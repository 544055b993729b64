package com.adyen.ipp.authentication

/**
 * Clears everything the SDK stored for the current session.
 */
interface ClearSessionUseCase {

    suspend fun clearSession()
}
