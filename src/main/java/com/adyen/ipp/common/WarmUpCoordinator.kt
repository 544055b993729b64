package com.adyen.ipp.common

/**
 * Checks the session and loads the keys ahead of the first transaction.
 */
interface WarmUpCoordinator {
    suspend fun warmUp(): Result<Unit>
}
