/*
 * Stores analytics events in the SQLite table `analytics` and reads them back. Each DAO method
 * runs its statement through performSuspending on the given RoomDatabase. Writes use a
 * non-read-only connection inside a transaction, and the full read uses a read-only connection
 * with no transaction. Inserts and deletes go through two adapters that bind an AnalyticsEntity's
 * fields to placeholders by position. The read maps each row back through column indexes looked up
 * by name.
 */
package com.fenvevo.tapi.sdk.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Maps AnalyticsDao onto SQL through Room's adapters, as Room's annotation processor would.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
internal class AnalyticsDao_Impl(
  __db: RoomDatabase,
) : AnalyticsDao {
  private val __db: RoomDatabase = __db

  /**
   * OR IGNORE: an id that is already stored is skipped, and insertAndReturnId gives -1.
   */
  private val __insertAdapterOfAnalyticsEntity: EntityInsertAdapter<AnalyticsEntity> = object : EntityInsertAdapter<AnalyticsEntity>() {
    // Placeholders 1 to 6 follow this column list, so bind below must fill them in the same order.
    protected override fun createQuery(): String =
        "INSERT OR IGNORE INTO `analytics` (`id`,`timestamp`,`terminal_id`,`software_id`,`event_name`,`data`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AnalyticsEntity) {
      // A null id is bound as NULL, so SQLite assigns the next row id.
      val _tmpId: Long? = entity.id
      if (_tmpId == null) statement.bindNull(1) else statement.bindLong(1, _tmpId)
      statement.bindLong(2, entity.timestamp)
      val _tmpTerminalId: String? = entity.terminalId
      if (_tmpTerminalId == null) statement.bindNull(3) else statement.bindText(3, _tmpTerminalId)
      val _tmpSoftwareId: String? = entity.softwareId
      if (_tmpSoftwareId == null) statement.bindNull(4) else statement.bindText(4, _tmpSoftwareId)
      statement.bindText(5, entity.eventName)
      statement.bindText(6, entity.data)
    }
  }

  private val __deleteAdapterOfAnalyticsEntity: EntityDeleteOrUpdateAdapter<AnalyticsEntity> = object : EntityDeleteOrUpdateAdapter<AnalyticsEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `analytics` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AnalyticsEntity) {
      val _tmpId: Long? = entity.id
      // Rows are matched by id only. An entity with a null id binds NULL, and `id` = NULL matches
      // no row, so nothing is deleted for it.
      if (_tmpId == null) statement.bindNull(1) else statement.bindLong(1, _tmpId)
    }
  }

  /**
   * Runs in a write transaction and returns the id from insertAndReturnId; with a null id, the
   * first row of an empty table gets 1.
   */
  public override suspend fun putEvent(event: AnalyticsEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAnalyticsEntity.insertAndReturnId(_connection, event)
  }

  /**
   * handleMultiple runs the DELETE once per entity within one transaction and sums the changed
   * rows: three entities, one already gone, give 2.
   */
  public override suspend fun deleteEvents(events: List<AnalyticsEntity>): Int = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAnalyticsEntity.handleMultiple(_connection, events)
  }

  public override suspend fun getAllEvents(): List<AnalyticsEntity> {
    val _sql: String = "SELECT * FROM analytics"
    // Read only (true) and no transaction (false). There is no ORDER BY, so the rows come in
    // whatever order SQLite returns them, and the whole table is loaded into memory.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are found by name rather than assumed from SELECT * order; a missing column
        // throws instead of reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfSoftwareId: Int = getColumnIndexOrThrow(_stmt, "software_id")
        val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _result: MutableList<AnalyticsEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so an empty table
        // gives an empty list.
        while (_stmt.step()) {
          // id, terminal_id and software_id are nullable in the table, so isNull decides between
          // null and a read value; timestamp, event_name and data are NOT NULL and are read
          // directly.
          _result.add(AnalyticsEntity(
              if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId),
              _stmt.getLong(_columnIndexOfTimestamp),
              if (_stmt.isNull(_columnIndexOfTerminalId)) null else _stmt.getText(_columnIndexOfTerminalId),
              if (_stmt.isNull(_columnIndexOfSoftwareId)) null else _stmt.getText(_columnIndexOfSoftwareId),
              _stmt.getText(_columnIndexOfEventName),
              _stmt.getText(_columnIndexOfData)))
        }
        _result
      } finally {
        // Closes the statement whether the loop finishes or a read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Int {
    val _sql: String = "DELETE FROM analytics"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE yields no rows, so one step() executes it; the count is then read from the same
        // connection.
        _stmt.step()
        // The rows that the DELETE removed.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps directly to a Long or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
