package com.adyen.ipp.networking.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Map [ConnectivityStateHandler.ConnectionState] to proper [Boolean] result which represents offline
 * mode (true means offline, false online).
 */
public fun Flow<ConnectivityStateHandler.ConnectionState>.mapConnectivityToOfflineMode(): Flow<Boolean> =
    map { connectionState ->
        when (connectionState) {
            // Only Disconnected and Unreachable mean offline. ServerError maps to false, because a
            // server that answered with an error is still reachable.
            ConnectivityStateHandler.ConnectionState.Disconnected -> true
            is ConnectivityStateHandler.ConnectionState.Unreachable -> true
            else -> false
        }
    }
