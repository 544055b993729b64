/*
 * Stores analytics events in a local database, stamping each with terminal and software
 * identifiers from runtime storage. Writes and deletes run fire-and-forget on background
 * coroutines and are serialized by one mutex, while reads suspend the caller; the companion hands
 * out one shared instance.
 */
package com.fenvevo.tapi.sdk

import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.data.AnalyticsDatabase
import com.fenvevo.tapi.sdk.data.AnalyticsEntity
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.ConnectionRuntimeStorage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AnalyticsManager private constructor(
    dispatchers: Dispatchers,
    private val analyticsDatabase: AnalyticsDatabase,
    private val connectionRuntimeStorage: ConnectionRuntimeStorage,
) : CoroutineScope {
    /**
     * A fresh parentless Job holds every launched write and delete, and dispatchers.io keeps
     * database work off the caller's thread.
     */
    override val coroutineContext: CoroutineContext = Job() + dispatchers.io

    private val mutex = Mutex()

    fun storeEvent(eventName: String, data: String) {
        launch {
            mutex.withLock {
                // Timestamp and identifiers are read when the coroutine runs under the lock, not
                // when storeEvent is called.
                analyticsDatabase.analyticsDao().putEvent(
                    AnalyticsEntity(
                        timestamp = System.currentTimeMillis(),
                        terminalId = connectionRuntimeStorage.terminalId,
                        softwareId = connectionRuntimeStorage.softwareId,
                        eventName = eventName,
                        data = data,
                    )
                )
            }
        }
    }

    fun deleteEvents(events: List<AnalyticsEntity>) {
        launch {
            mutex.withLock {
                analyticsDatabase.analyticsDao().deleteEvents(events = events)
            }
        }
    }

    /**
     * Not guarded by the mutex, so a store or delete launched just before may not show up yet.
     */
    suspend fun getEvents(): List<AnalyticsEntity> {
        return analyticsDatabase.analyticsDao().getAllEvents()
    }

    companion object {
        @Volatile
        private var instance: AnalyticsManager? = null

        fun getInstance(
            dispatchers: Dispatchers,
            analyticsDatabase: AnalyticsDatabase,
            connectionRuntimeStorage: ConnectionRuntimeStorage,
        ) = instance ?: synchronized(this) {
            instance ?: AnalyticsManager(
                dispatchers = dispatchers,
                analyticsDatabase = analyticsDatabase,
                connectionRuntimeStorage = connectionRuntimeStorage,
            ).also { instance = it }
        }
    }
}
