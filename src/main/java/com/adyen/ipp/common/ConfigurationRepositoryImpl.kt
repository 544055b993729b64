/*
 * Holds the configuration state as a StateFlow that starts at NotReady and drives loading. A local
 * read that finds nothing emits SnapshotNotFound. The observer coroutine reacts by fetching the
 * configuration and its resources remotely, saving the snapshot and emitting RemoteSnapshotStored.
 * fetchConfiguration and clearConfiguration share one mutex and run on the IO dispatcher, so
 * reads, fetches and clearing never overlap. A second collector watches the same state and logs
 * whether the configuration is usable.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler.ConfigurationState
import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler.ConfigurationState.NotReady
import com.adyen.ipp.core.android.SystemTime
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.v
import com.adyen.ipp.networking.api.configuration.ClearConfigurationAction
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.serialization.json.Json

/**
 * Repository that holds the configuration state and reads the configuration
 * from local storage or from the remote source.
 */
class ConfigurationRepositoryImpl(
    coroutineScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val configurationLocalDataSource: HasFeatureProvider,
    private val configurationRemoteDataSource: HasContainer,
    private val clearConfigurationAction: ClearConfigurationAction,
    private val systemTime: SystemTime,
    private val jsonParser: Json,
    internal val logger: Logger,
) : CombinedConfigurationStateHandler {

    internal val mutableState: MutableStateFlow<ConfigurationState> = MutableStateFlow(NotReady)
    override val state: StateFlow<ConfigurationState> = mutableState.asStateFlow()

    /**
     * Not reentrant: a block that already holds it must not call fetchConfiguration or
     * clearConfiguration, or it suspends forever.
     */
    private val mutex = Mutex()

    init {
        // Both collectors live as long as the given scope, and each one first receives the value
        // that is current when it starts collecting.
        coroutineScope.launch { StateObserverCoroutine() }
        coroutineScope.launch { ConfigurationSyncCoroutine() }
    }

    suspend fun saveSnapshot(snapshot: ConfigurationSnapshot) {
        configurationLocalDataSource.saveConfiguration(snapshot).onFailure { error ->
            logger.e(TAG, "Failed to save config snapshot: `$error`.")
        }
    }

    /**
     * Clearing and emitting NotReady happen under one lock, so no fetch can run between them.
     */
    suspend fun clearConfiguration() = mutex.withLock {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            clearConfigurationAction()
            mutableState.emit(NotReady)
        }
    }

    suspend fun fetchConfiguration(
        fetchStrategy: FetchStrategy,
    ): Result<ConfigurationSnapshot, ConfigurationError> = mutex.withLock {
        logger.d(TAG, "Fetching configuration with strategy `$fetchStrategy`.")
        when (fetchStrategy) {
            LocalFetchStrategy -> readLocalConfiguration()
            RemoteFetchStrategy -> readRemoteConfiguration()
        }
    }

    /**
     * Returns the loader's result as it is. Only a ConfigurationNotFoundError also changes state;
     * any other error leaves state untouched.
     */
    internal suspend fun readLocalConfiguration() = withContext(coroutineDispatcherProvider.ioDispatcher) {
        // With nothing stored, SnapshotNotFound starts the remote fetch (see StateObserverCoroutine).
        LocalConfigurationLoader(this@ConfigurationRepositoryImpl).load().onFailure { error ->
            if (error is ConfigurationError.ConfigurationNotFoundError) mutableState.emit(ConfigurationState.SnapshotNotFound)
        }
    }

    /**
     * The snapshot fixes maintenanceInterval at 0, disables monitoring and stamps
     * scheduledMaintenance with the current time; only version, resources and paymentInterfaces
     * come from the backend.
     */
    private suspend fun readRemoteConfiguration() = withContext(coroutineDispatcherProvider.ioDispatcher) {
        // andThen runs only on success: the resources are fetched once the configuration is.
        val fetchResult = configurationRemoteDataSource.fetchConfiguration()
            .andThen { response ->
                configurationRemoteDataSource.fetchConfigurationResources().andThen { resources ->
                    val snapshot = ConfigurationSnapshot(
                        version = response.version,
                        maintenanceInterval = 0,
                        scheduledMaintenance = systemTime.currentTimeMillis(),
                        monitoringEnabled = false,
                        monitoringConfiguration = null,
                        resources = resources.resources,
                        paymentInterfaces = response.paymentInterfaces,
                    )
                    Ok(snapshot)
                }
            }
        // Logs the failure and returns it unchanged; saving and state changes happen in the
        // observer.
        fetchResult.onFailure { error ->
            logger.e(TAG, "Failed to fetch configuration: `$error`.")
        }
    }

    /**
     * collect handles states one at a time, so while a remote fetch suspends, later emissions are
     * conflated and only the latest is seen afterwards.
     */
    private suspend fun StateObserverCoroutine() {
        state.collect { state ->
            when (state) {
                is ConfigurationState.NotReady -> {
                    logger.v(TAG, "Initial state.")
                }

                is ConfigurationState.Ready -> {
                    logger.v(TAG, "Configuration snapshot `${state.snapshot.version}` active.")
                }

                is ConfigurationState.RemoteSnapshotStored -> {
                    logger.d(TAG, "Remote configuration stored, syncing with backend.")
                }

                is ConfigurationState.LocalSnapshotReady -> {
                    logger.v(TAG, "Local configuration found and currently active.")
                }

                is ConfigurationState.SnapshotNotFound -> {
                    logger.d(TAG, "No configuration stored, fetching remote.")
                    // Waits for the mutex held by the local read that emitted SnapshotNotFound. On
                    // failure the state stays SnapshotNotFound, and an equal re-emission is
                    // dropped by StateFlow, so no new fetch starts.
                    fetchConfiguration(RemoteFetchStrategy)
                        .onSuccess { snapshot ->
                            saveSnapshot(snapshot)
                            // Emitted even when saving failed, because saveSnapshot only logs its
                            // error.
                            mutableState.emit(ConfigurationState.RemoteSnapshotStored)
                        }
                        .onFailure { error ->
                            logger.e(TAG, "Failed to fetch frsh configuration: `$error`.")
                        }
                }
            }
        }
    }

    /**
     * collectLatest cancels the block for the previous state when a new one arrives, so any work
     * in these branches must tolerate cancellation.
     */
    private suspend fun ConfigurationSyncCoroutine() {
        state.collectLatest { state ->
            when (state) {
                is ConfigurationState.LocalSnapshotReady,
                is ConfigurationState.Ready,
                -> {
                    logger.d(TAG, "Configuration ready, sending heartbeat.")
                }

                is ConfigurationState.RemoteSnapshotStored,
                is ConfigurationState.NotReady,
                is ConfigurationState.SnapshotNotFound,
                -> {
                    logger.v(TAG, "Not ready, waiting for configuration.")
                }
            }
        }
    }

    companion object {
        private const val TAG = "ConfigurationRepository"
    }
}
