// Stand-in for the terminal SDK's analytics database implementation that Room's annotation processor makes (not in the tree, not served): the analytics events are kept in memory.
package com.fenvevo.tapi.sdk.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection

internal class AnalyticsDatabase_Impl : AnalyticsDatabase() {
    private val events = mutableListOf<AnalyticsEntity>()

    private val dao = object : AnalyticsDao {
        override suspend fun putEvent(event: AnalyticsEntity): Long = synchronized(events) {
            val id = event.id ?: ((events.maxOfOrNull { it.id ?: 0L } ?: 0L) + 1)
            if (events.any { it.id == id }) return -1L
            events.add(event.copy(id = id))
            id
        }

        override suspend fun deleteEvents(events: List<AnalyticsEntity>): Int = synchronized(this@AnalyticsDatabase_Impl.events) {
            val ids = events.mapNotNull { it.id }.toSet()
            val before = this@AnalyticsDatabase_Impl.events.size
            this@AnalyticsDatabase_Impl.events.removeAll { it.id in ids }
            before - this@AnalyticsDatabase_Impl.events.size
        }

        override suspend fun getAllEvents(): List<AnalyticsEntity> = synchronized(events) { events.toList() }

        override suspend fun clear(): Int = synchronized(events) { events.size.also { events.clear() } }
    }

    override fun analyticsDao(): AnalyticsDao = dao

    /** The events never reach the SQLite file: nothing to make or check there. */
    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, "", "") {
        override fun createAllTables(connection: SQLiteConnection) {}
        override fun dropAllTables(connection: SQLiteConnection) {}
        override fun onCreate(connection: SQLiteConnection) {}
        override fun onOpen(connection: SQLiteConnection) {}
        override fun onPreMigrate(connection: SQLiteConnection) {}
        override fun onPostMigrate(connection: SQLiteConnection) {}
        override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "analytics")

    override fun clearAllTables() = synchronized(events) { events.clear() }
}
