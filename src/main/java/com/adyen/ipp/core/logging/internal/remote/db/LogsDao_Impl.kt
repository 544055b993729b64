/*
 * Implements LogsDao on a RoomDatabase using prepared SQL statements. The constructor builds
 * insert, delete and update adapters that bind LogEntity fields through one LogsDatabaseConverters
 * instance, and every suspend method runs its work via performSuspending on a database connection.
 * Reads step a statement row by row and rebuild entities with the reverse conversions. Writes run
 * in a writable transaction, and delete and update return affected-row counts.
 */
package com.adyen.ipp.core.logging.internal.remote.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.adyen.ipp.core.logging.api.LogLevel
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class LogsDao_Impl(
  __db: RoomDatabase,
) : LogsDao {
  /**
   * One converter instance serves every bind and read, so written and read-back values use the
   * same mapping.
   */
  private val __converters: LogsDatabaseConverters = LogsDatabaseConverters()

  private val __db: RoomDatabase

  private val __insertAdapterOfLogEntity: EntityInsertAdapter<LogEntity>

  private val __deleteAdapterOfLogEntity: EntityDeleteOrUpdateAdapter<LogEntity>

  private val __updateAdapterOfLogEntity: EntityDeleteOrUpdateAdapter<LogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLogEntity = object : EntityInsertAdapter<LogEntity>() {
      // INSERT OR ABORT: a row with an existing id fails the statement with a constraint error
      // instead of replacing the row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `logs` (`id`,`date`,`log_date`,`log_group`,`log_level`,`log_category`,`log_description`,`processed`) VALUES (?,?,?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column order of the INSERT text; reordering
      // either side misplaces values.
      protected override fun bind(statement: SQLiteStatement, entity: LogEntity) {
        statement.bindText(1, __converters.fromUuid(entity.id))
        // Instants are bound as epoch seconds, so sub-second parts are lost here.
        statement.bindLong(2, __converters.fromInstant(entity.date))
        statement.bindLong(3, __converters.fromInstant(entity.logDate))
        statement.bindText(4, entity.logGroup)
        // The level is stored as its integer level number, widened to Long for binding.
        val _tmp: Int = __converters.fromLogLevel(entity.logLevel)
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.logCategory)
        statement.bindText(7, entity.logDescription)
        // SQLite has no boolean type, so processed is written as 0 or 1.
        val _tmp_1: Int = if (entity.processed) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
      }
    }
    this.__deleteAdapterOfLogEntity = object : EntityDeleteOrUpdateAdapter<LogEntity>() {
      // Only the primary key is bound; the rest of the entity is ignored, so a stale copy still
      // deletes its row.
      protected override fun createQuery(): String = "DELETE FROM `logs` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LogEntity) {
        statement.bindText(1, __converters.fromUuid(entity.id))
      }
    }
    this.__updateAdapterOfLogEntity = object : EntityDeleteOrUpdateAdapter<LogEntity>() {
      // Every column, including id, is overwritten from the entity, and the row is found by its id
      // in the WHERE clause.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `logs` SET `id` = ?,`date` = ?,`log_date` = ?,`log_group` = ?,`log_level` = ?,`log_category` = ?,`log_description` = ?,`processed` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LogEntity) {
        statement.bindText(1, __converters.fromUuid(entity.id))
        statement.bindLong(2, __converters.fromInstant(entity.date))
        statement.bindLong(3, __converters.fromInstant(entity.logDate))
        statement.bindText(4, entity.logGroup)
        val _tmp: Int = __converters.fromLogLevel(entity.logLevel)
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.logCategory)
        statement.bindText(7, entity.logDescription)
        val _tmp_1: Int = if (entity.processed) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        // Index 9 is the WHERE id; binding the same id keeps the key unchanged. An entity whose id
        // has no row updates nothing.
        statement.bindText(9, __converters.fromUuid(entity.id))
      }
    }
  }

  /**
   * Arguments false, true request a writable connection inside a transaction; a duplicate id
   * throws out of this call.
   */
  public override suspend fun insert(item: LogEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfLogEntity.insert(_connection, item)
  }

  public override suspend fun delete(items: List<LogEntity>): Int =
      performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // Returns the number of rows removed across the list, so ids with no row add nothing and an
    // empty list yields 0.
    _result += __deleteAdapterOfLogEntity.handleMultiple(_connection, items)
    _result
  }


  public override suspend fun getItems(): List<LogEntity> {
    // Rows with processed 0, oldest date first; rows stored within the same second have no fixed
    // order between them.
    val _sql: String = "select * from logs where processed == 0 order by date asc"
    // true, false: a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once before the loop; a missing column throws
        // rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfLogDate: Int = getColumnIndexOrThrow(_stmt, "log_date")
        val _columnIndexOfLogGroup: Int = getColumnIndexOrThrow(_stmt, "log_group")
        val _columnIndexOfLogLevel: Int = getColumnIndexOrThrow(_stmt, "log_level")
        val _columnIndexOfLogCategory: Int = getColumnIndexOrThrow(_stmt, "log_category")
        val _columnIndexOfLogDescription: Int = getColumnIndexOrThrow(_stmt, "log_description")
        val _columnIndexOfProcessed: Int = getColumnIndexOrThrow(_stmt, "processed")
        val _result: MutableList<LogEntity> = mutableListOf()
        // step() advances one row and returns false after the last, so an empty table yields an
        // empty list.
        while (_stmt.step()) {
          val _item: LogEntity
          val _tmpId: UUID
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfId)
          // UUID.fromString throws on malformed text, which ends the read; the finally block still
          // closes the statement.
          _tmpId = __converters.toUuid(_tmp)
          val _tmpDate: Instant
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfDate)
          _tmpDate = __converters.toInstant(_tmp_1)
          val _tmpLogDate: Instant
          val _tmp_2: Long
          _tmp_2 = _stmt.getLong(_columnIndexOfLogDate)
          _tmpLogDate = __converters.toInstant(_tmp_2)
          val _tmpLogGroup: String
          _tmpLogGroup = _stmt.getText(_columnIndexOfLogGroup)
          val _tmpLogLevel: LogLevel
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLogLevel).toInt()
          _tmpLogLevel = __converters.toLogLevel(_tmp_3)
          val _tmpLogCategory: String
          _tmpLogCategory = _stmt.getText(_columnIndexOfLogCategory)
          val _tmpLogDescription: String
          _tmpLogDescription = _stmt.getText(_columnIndexOfLogDescription)
          val _tmpProcessed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfProcessed).toInt()
          // Any non-zero value reads as true, not just 1.
          _tmpProcessed = _tmp_4 != 0
          _item =
              LogEntity(_tmpId,_tmpDate,_tmpLogDate,_tmpLogGroup,_tmpLogLevel,_tmpLogCategory,_tmpLogDescription,_tmpProcessed)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement whether the loop completes or a conversion
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getItems but without the processed filter, so handled and pending rows
   * both return, ordered by date.
   */
  public override suspend fun getAllItems(): List<LogEntity> {
    val _sql: String = "select * from logs order by date asc"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfLogDate: Int = getColumnIndexOrThrow(_stmt, "log_date")
        val _columnIndexOfLogGroup: Int = getColumnIndexOrThrow(_stmt, "log_group")
        val _columnIndexOfLogLevel: Int = getColumnIndexOrThrow(_stmt, "log_level")
        val _columnIndexOfLogCategory: Int = getColumnIndexOrThrow(_stmt, "log_category")
        val _columnIndexOfLogDescription: Int = getColumnIndexOrThrow(_stmt, "log_description")
        val _columnIndexOfProcessed: Int = getColumnIndexOrThrow(_stmt, "processed")
        val _result: MutableList<LogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LogEntity
          val _tmpId: UUID
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfId)
          _tmpId = __converters.toUuid(_tmp)
          val _tmpDate: Instant
          val _tmp_1: Long
          _tmp_1 = _stmt.getLong(_columnIndexOfDate)
          _tmpDate = __converters.toInstant(_tmp_1)
          val _tmpLogDate: Instant
          val _tmp_2: Long
          _tmp_2 = _stmt.getLong(_columnIndexOfLogDate)
          _tmpLogDate = __converters.toInstant(_tmp_2)
          val _tmpLogGroup: String
          _tmpLogGroup = _stmt.getText(_columnIndexOfLogGroup)
          val _tmpLogLevel: LogLevel
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLogLevel).toInt()
          _tmpLogLevel = __converters.toLogLevel(_tmp_3)
          val _tmpLogCategory: String
          _tmpLogCategory = _stmt.getText(_columnIndexOfLogCategory)
          val _tmpLogDescription: String
          _tmpLogDescription = _stmt.getText(_columnIndexOfLogDescription)
          val _tmpProcessed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfProcessed).toInt()
          _tmpProcessed = _tmp_4 != 0
          _item =
              LogEntity(_tmpId,_tmpDate,_tmpLogDate,_tmpLogGroup,_tmpLogLevel,_tmpLogCategory,_tmpLogDescription,_tmpProcessed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun update(items: List<LogEntity>): Int =
      performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // Returns the number of rows changed across the list; entities whose id is absent add nothing.
    _result += __updateAdapterOfLogEntity.handleMultiple(_connection, items)
    _result
  }

  public companion object {
    /**
     * No converter classes are requested here; the converter instance in use is created in the
     * field above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
