package com.adyen.ipp.api.internal.configuration

import kotlinx.coroutines.flow.StateFlow

/**
 * Configuration state handler interface.
 *
 * Manages configuration state as StateFlow for reactive access.
 */
interface ConfigurationStateHandler {
    /**
     * Reactive state flow for configuration data.
     */
    val state: StateFlow<ConfigurationState>

    /**
     * Configuration state.
     */
    sealed interface ConfigurationState {
        /**
         * Configuration not yet initialized.
         */
        data object NotReady : ConfigurationState

        /**
         * Configuration ready with current snapshot.
         *
         * @property snapshot Current configuration snapshot
         */
        data class Ready(val snapshot: ConfigurationSnapshot) : ConfigurationState

        /**
         * No configuration is stored, so the remote one is fetched.
         */
        data object SnapshotNotFound : ConfigurationState

        /**
         * The stored configuration is the active one.
         */
        data object LocalSnapshotReady : ConfigurationState

        /**
         * The configuration fetched from the backend has been stored.
         */
        data object RemoteSnapshotStored : ConfigurationState
    }
}
