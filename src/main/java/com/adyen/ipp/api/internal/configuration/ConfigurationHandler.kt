/*
 * Declares a suspending fetch of a configuration snapshot, optionally in offline mode, plus a
 * clear call.
 */
package com.adyen.ipp.api.internal.configuration

import com.github.michaelbull.result.Result

interface ConfigurationHandler {
    suspend fun fetch(
        offlineMode: Boolean = false
    ): Result<ConfigurationSnapshot, ConfigurationError>

    suspend fun clear()
}
