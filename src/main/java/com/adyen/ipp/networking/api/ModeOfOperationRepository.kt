package com.adyen.ipp.networking.api

import com.adyen.ipp.networking.SessionResult

/**
 * Reads the mode of operation that the backend set for this installation.
 */
interface ModeOfOperationRepository {

    suspend fun getModeOfOperation(): SessionResult
}
